/*
 * Robolectric tests that start MainActivity through the Play helper and tap buttons by label. They
 * check the top fragment, button lists, message text, dialogs, music state, started activities and
 * save files. The flows follow the bundled story: menu, story screen, location verbs, inventory
 * pages, map, hints, death, the ending and credits, and pause with continue. Most tests start with
 * 1024. The storage test starts with 10, and there both NEW GAME and CONTINUE show the
 * Insufficient Storage dialog.
 */
package nz.co.drasadex.horror.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import adventure.parser.Verbs;
import app.story.io.SaveManager;

import nz.co.drasadex.horror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One test per feature, played through MainActivity as the host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * Asserts that every tap found its button, using the label as the failure message, so a test
     * stops at the first missing button.
     */
    private static void taps(String... labels)
    {
        for (String label : labels) {
            assertTrue(label, Play.tap(label));
        }
    }

    /**
     * Labels of the buttons Play.buttons returns, in its order, for comparing whole button lists.
     */
    private static List<String> labels()
    {
        List<String> out = new ArrayList<>();
        for (View b : Play.buttons()) {
            out.add(Play.label(b));
        }
        return out;
    }

    private static String lastMessage()
    {
        List<String> m = Play.messages();
        return m.get(m.size() - 1);
    }

    /**
     * Uses the same save_<n>.dat naming that SaveManager writes, read through the running
     * activity's file storage.
     */
    private static boolean hasSave(int slot)
    {
        return Play.controller.get().getFileStreamPath("save_" + slot + ".dat").exists();
    }

    @Test
    public void menuMusicAndRate()
    {
        MainActivity a = Play.start(1024);
        // No save exists yet, so the menu offers no CONTINUE button.
        assertEquals(Arrays.asList("NEW GAME", "RATE", "MUTE"), labels());
        assertTrue(a.isMusicPlaying());
        taps("MUTE");
        assertFalse(a.isMusicPlaying());
        // While muted, the MUTE button is relabelled UNMUTE, and tapping it restarts the music.
        taps("UNMUTE");
        assertTrue(a.isMusicPlaying());
        taps("RATE");
        assertEquals("market://details?id=nz.co.drasadex.horror", shadowOf(a).getNextStartedActivity().getDataString());
        // Read by reflection before RESTART. Its END state afterwards shows the activity released
        // the player.
        MediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
        taps("RESTART");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void newGameShowsStoryThenLocation()
    {
        Play.start(1024);
        taps("NEW GAME");
        assertTrue(Play.top() instanceof StoryFragment);
        assertEquals("The Invitation", Play.text(R.id.heading_text));
        // The story screen offers a single button.
        assertEquals(Arrays.asList("HALL"), labels());
        taps("HALL");
        assertEquals("HALL", Play.text(R.id.location_text));
        assertTrue(Play.messages().get(0).startsWith("A cold, dark hall."));
        // On a location, the buttons are the full verb list from Verbs.allVerbs.
        assertEquals(Verbs.allVerbs(), labels());
    }

    @Test
    public void lowStorageRefusesNewGameAndContinue() throws Exception
    {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // A save is written first so that CONTINUE appears and both buttons can be checked under
        // low storage.
        new SaveManager(app).saveGame(new SaveManager(app).loadDefault());
        Play.start(10);
        for (String button : new String[] {"NEW GAME", "CONTINUE"}) {
            // Both buttons are refused before any game starts, and OK leaves the main menu on top.
            taps(button);
            assertEquals("Insufficient Storage", shadowOf(Play.dialog()).getTitle());
            taps("OK");
            assertTrue(Play.top() instanceof MainMenuFragment);
        }
    }

    @Test
    public void commandShowsReactionAndCancelGoesBack()
    {
        Play.start(1024);
        taps("NEW GAME", "HALL", "LOOK");
        // After LOOK, the buttons list nouns: the location itself, its entities and an (INVENTORY)
        // entry, ending with (CANCEL).
        assertEquals(Arrays.asList("HALL", "DOOR", "FRONT DOOR", "(INVENTORY)", "PORTRAIT", "(CANCEL)"), labels());
        taps("(CANCEL)");
        assertEquals(Verbs.allVerbs(), labels());
        taps("LOOK", "DOOR");
        // Message 0 is the location description. Message 1 echoes the chosen command, and the
        // reaction follows it.
        assertEquals("LOOK DOOR", Play.messages().get(1));
        assertEquals("A heavy oak door with a rusted lock.", lastMessage());
        // (CANCEL) also works midway through a USE pairing and returns to the verbs.
        taps("USE", "DOOR", "(CANCEL)");
        assertEquals(Verbs.allVerbs(), labels());
    }

    @Test
    public void walking()
    {
        Play.start(1024);
        taps("NEW GAME", "HALL", "WALK");
        // WALK lists the current level's choice names, then (CANCEL).
        assertEquals(Arrays.asList("NORTH", "WEST", "EAST", "(CANCEL)"), labels());
        taps("WEST");
        assertEquals("HALL", Play.text(R.id.location_text));
        // WEST is text-only here: the player stays in HALL and the choice's text is shown instead.
        assertEquals("The cellar door is locked.", lastMessage());
        taps("WALK", "NORTH");
        assertEquals("LIBRARY", Play.text(R.id.location_text));
    }

    @Test
    public void inventoryPages()
    {
        Play.start(1024);
        // Taking the kitchen candle leaves seven carried items, split over two inventory pages.
        taps("NEW GAME", "HALL", "WALK", "EAST", "TAKE", "CANDLE", "LOOK", "(INVENTORY)");
        List<String> first = Arrays.asList("CANDLE", "LETTER", "PHOTO", "MATCHES", "WATCH", "LOCKET", "(NEXT)", "(CANCEL)");
        assertEquals(first, labels());
        taps("(NEXT)");
        assertEquals(Arrays.asList("COIN", "(PREVIOUS)", "(CANCEL)"), labels());
        taps("(PREVIOUS)");
        assertEquals(first, labels());
        taps("(CANCEL)");
        // (CANCEL) from the inventory returns to LOOK's noun list for the kitchen, not to the
        // verbs.
        assertEquals(Arrays.asList("KITCHEN", "OVEN", "KNIFE", "RAT", "(INVENTORY)", "(CANCEL)"), labels());
        // Picking an item on the second page completes the pending LOOK with it.
        taps("(INVENTORY)", "(NEXT)", "COIN");
        assertEquals("An old silver coin, cold to the touch.", lastMessage());
    }

    @Test
    public void mapShowsVisitedRoomsAndReturns()
    {
        Play.start(1024);
        // Visits the library and returns to the hall, then opens the map through READ.
        taps("NEW GAME", "HALL", "WALK", "NORTH", "WALK", "SOUTH", "READ", "(MAP)");
        assertTrue(Play.top() instanceof MapFragment);
        presenter.MapBuilder map = Play.controller.get().getGameController().buildMap();
        assertEquals("HALL", map.getCurrent().getName());
        // Only rooms the player has entered are marked explored.
        assertTrue(map.findRoom("LIBRARY").isExplored());
        assertFalse(map.findRoom("KITCHEN").isExplored());
        // On the map screen, choose switches back to the location view for any label, so BACK
        // returns to HALL.
        taps("DRAG", "BACK");
        assertEquals("HALL", Play.text(R.id.location_text));
    }

    @Test
    public void playThroughToCredits()
    {
        Play.start(1024);
        taps("NEW GAME", "HALL", "READ", "(HINTS)");
        // Hints follow progress: this first hint points to the library, and the later one, after
        // the door opens, to the diary.
        assertEquals("The cellar door needs a key. Something in the library is out of place.", lastMessage());
        taps("WALK", "NORTH", "PULL", "LEVER");
        assertEquals("A small safe is set into the wall.", lastMessage());
        taps("OPEN", "SAFE", "TAKE", "KEY", "WALK", "SOUTH", "USE", "(INVENTORY)", "KEY", "DOOR");
        // Using the key on the door saves the game. The log line and slot 0 both show it.
        assertEquals("- progress saved -", lastMessage());
        assertTrue(hasSave(0));
        taps("USE", "(INVENTORY)");
        // The key is used up and leaves the inventory.
        assertFalse(labels().contains("KEY"));
        taps("(CANCEL)", "(CANCEL)", "LOOK", "DOOR");
        assertEquals("The cellar door stands open.", lastMessage());
        taps("READ", "(HINTS)");
        assertEquals("The diary in the library knows the way through the dark.", lastMessage());
        // Now that the door is open, WEST enters the cellar, and NORTH, WEST, NORTH solves its
        // sequence.
        taps("WALK", "WEST", "WALK", "NORTH", "WALK", "WEST", "WALK", "NORTH");
        assertEquals("CRYPT", Play.text(R.id.location_text));
        taps("OPEN", "COFFIN");
        assertEquals("The End", Play.text(R.id.heading_text));
        // The ending's button leads to the credits. The Facebook button starts an external
        // activity, and MAIN MENU returns to the menu.
        taps("THE INVITATION");
        assertTrue(Play.top() instanceof CreditsFragment);
        taps("Facebook");
        assertNotNull(shadowOf(Play.controller.get()).getNextStartedActivity());
        taps("MAIN MENU");
        assertTrue(Play.top() instanceof MainMenuFragment);
        // The save made during play keeps CONTINUE available, and it opens on the story screen.
        taps("CONTINUE");
        assertEquals("The Invitation", Play.text(R.id.heading_text));
    }

    @Test
    public void deathResetsAndOtherActions()
    {
        Play.start(1024);
        taps("NEW GAME", "HALL", "WALK", "NORTH", "READ", "DIARY");
        // Reading the diary logs an analytics event, seen in the log for the Analytics tag.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.startsWith("read_diary")));
        taps("PUSH", "BOOKCASE", "WALK", "EAST");
        assertEquals("KITCHEN", Play.text(R.id.location_text));
        taps("TAKE", "RAT", "TAKE");
        // After the rat is taken, a second TAKE no longer lists it.
        assertFalse(labels().contains("RAT"));
        taps("(CANCEL)", "OPEN", "OVEN");
        assertEquals("Dead", Play.text(R.id.heading_text));
        // OPEN OVEN leads to the death screen, and TRY AGAIN returns to the opening story.
        taps("TRY AGAIN");
        assertEquals("The Invitation", Play.text(R.id.heading_text));
        taps("HALL", "OPEN", "FRONT DOOR");
        // Opening the front door ends play and returns to the main menu.
        assertTrue(Play.top() instanceof MainMenuFragment);
    }

    @Test
    public void pauseSavesAndContinueSkipsBrokenSave() throws Exception
    {
        Play.start(1024);
        // PAUSE then RESUME lands on the main menu. The save made there lets CONTINUE reopen the
        // library.
        taps("NEW GAME", "HALL", "WALK", "NORTH", "PAUSE", "RESUME");
        assertTrue(Play.top() instanceof MainMenuFragment);
        taps("CONTINUE");
        assertEquals("LIBRARY", Play.text(R.id.location_text));
        taps("PAUSE");
        // The activity is destroyed, and an empty file is added one slot past the newest save,
        // acting as a broken newest save.
        Play.controller.destroy();
        int latest = new SaveManager(Play.controller.get()).findLatestSave();
        Play.controller.get().openFileOutput("save_" + (latest + 1) + ".dat", 0).close();
        Play.start(1024);
        taps("CONTINUE");
        // CONTINUE skips the empty slot, loads the library save and leaves no file in that slot.
        assertEquals("LIBRARY", Play.text(R.id.location_text));
        assertFalse(hasSave(latest + 1));
        taps("PAUSE", "RESUME", "NEW GAME");
        // With a save present, NEW GAME asks for confirmation first. NO keeps the menu and YES
        // starts the story.
        assertEquals("Save Game Exists", shadowOf(Play.dialog()).getTitle());
        taps("NO");
        assertTrue(Play.top() instanceof MainMenuFragment);
        taps("NEW GAME", "YES");
        assertEquals("The Invitation", Play.text(R.id.heading_text));
    }
}
