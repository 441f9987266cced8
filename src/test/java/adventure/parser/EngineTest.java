/*
 * Robolectric tests that drive GameContext and SaveManager directly, without any screens. Each
 * test starts from a fresh context whose restart loads the bundled story. Button labels are then
 * fed through choose, as the presenter would, and the tests check location, screen and message
 * log. Save tests write, truncate or empty numbered files in app storage to check slot numbering
 * and fallback. One test compares a text dump of a world before and after a save round trip.
 */
package adventure.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.story.io.SaveManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EngineTest
{
    private Application app;
    private GameContext game;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        game = new GameContext(app);
        // The tests' first label, "HALL", reaches choose on the story screen. There choose ignores
        // the label and enters the current exit's target.
        game.restart();
    }

    /**
     * Each label is one choose call, read according to the current screen, so a verb and its noun
     * are two labels, e.g. "WALK", "NORTH".
     */
    private void play(String... labels) {
        for (String label : labels) {
            game.choose(label);
        }
    }

    /**
     * Newest log entry; throws if the log is empty, so only call it after something was logged.
     */
    private String lastMessage() {
        return game.getMessages().get(game.getMessages().size() - 1).getText();
    }

    /**
     * Save files are named save_<n>.dat in the app's file storage; true when slot n exists.
     */
    private boolean slot(int i) {
        return app.getFileStreamPath("save_" + i + ".dat").exists();
    }

    /**
     * Writes raw bytes to a slot without SaveManager, to fake empty, stray or broken saves. Mode 0
     * is Context.MODE_PRIVATE, which replaces any existing file.
     */
    private void writeSlot(int i, byte[] bytes) throws Exception {
        try (FileOutputStream out = app.openFileOutput("save_" + i + ".dat", 0)) {
            out.write(bytes);
        }
    }

    /** Every saved value the engine uses, one line per level, choice and entity. */
    private static String dump(World w) {
        // The first line holds the finished flag, the current location and the carried item names.
        // Then each level gets its own line, with indented lines for choices and deeper ones for
        // each item or prop command.
        StringBuilder s = new StringBuilder(w.isFinished() + " " + w.getScene().getLocation());
        for (Item i : w.getScene().getItems()) {
            s.append(" ").append(i.getName());
        }
        for (Chapter c : w.getChapters()) {
            for (Level l : c.getLevels()) {
                s.append("\n").append(l.getName()).append(" ").append(l.isVisited()).append(" ").append(l.isVisible())
                        .append(" ").append(l.getSequenceSolution()).append(" ").append(l.getSequenceSuccess())
                        .append(" ").append(l.getSequenceFailure());
                for (Choice ch : l.getChoices()) {
                    s.append("\n  ").append(ch.getName()).append("|").append(ch.getText()).append("|")
                            .append(ch.isTextOnly()).append("|").append(ch.getDistance());
                }
                // NPCs are left out, so only item and prop visibility and command texts are
                // compared.
                ArrayList<Header> all = new ArrayList<>(l.getItems());
                all.addAll(l.getProps());
                for (Header h : all) {
                    s.append("\n  ").append(h.getName()).append(" ").append(h.isVisible());
                    for (Map.Entry<Command, String> e : h.getCommands().entrySet()) {
                        // getText renders a key such as "OPEN SAFE" or "USE KEY WITH DOOR", so
                        // commands are compared as text.
                        s.append("\n    ").append(e.getKey().getText()).append("=").append(e.getValue());
                    }
                }
            }
        }
        return s.toString();
    }

    @Test
    public void saveRoundTrip() throws Exception {
        // The story button, then the library puzzle. This leaves the key carried and an EAST
        // choice in the library.
        play("HALL", "WALK", "NORTH", "PULL", "LEVER", "OPEN", "SAFE", "TAKE", "KEY", "PUSH", "BOOKCASE");
        World w = game.getWorld();
        assertNotNull(w.getScene().findItem("KEY"));
        assertNotNull(game.getCurrentLevel().findChoice("EAST"));
        // These values are moved away from the bundled story's, so an equal dump proves the save
        // wrote them and did not simply reload defaults.
        Choice west = w.findLocation("HALL").findChoice("WEST");
        west.setTextOnly(false);
        west.setText("CELLAR");
        west.setDistance(3);
        w.findLocation("CRYPT").setVisible(false);
        w.setFinished(false);

        // Separate SaveManager instances write and read, so no state held by one can carry values
        // across.
        new SaveManager(app).saveGame(w);
        World loaded = new SaveManager(app).loadLatest();

        // Guards against a vacuous pass: the played commands must have made the SAFE entity
        // visible before the dumps are compared.
        assertTrue(dump(w).contains("SAFE true"));
        assertEquals(dump(w), dump(loaded));
    }

    @Test
    public void commandKeys() {
        HashMap<Command, String> map = new HashMap<>();
        // The lookup keys differ from these only in case, which Command.equals and hashCode both
        // ignore.
        map.put(new Command("USE", "KEY", "DOOR"), "three");
        map.put(new Command("OPEN", "SAFE"), "two");
        assertEquals("three", map.get(new Command("use", "Key", "door")));
        // An empty object matches the two-argument key, whose object is null, since both map to
        // "".
        assertEquals("two", map.get(new Command("open", "safe", "")));
        assertNull(map.get(new Command("OPEN", "DOOR")));
        // The same verb and noun with a different object is a different key.
        assertNull(map.get(new Command("USE", "KEY", "SAFE")));
        assertNotEquals(new Command("OPEN", "SAFE"), new Command("OPEN", "DOOR"));
        assertEquals("OPEN SAFE", new Command("OPEN", "SAFE").getText());
        assertEquals("USE KEY WITH DOOR", new Command("USE", "KEY", "DOOR").getText());
    }

    @Test
    public void usePairing() {
        play("HALL", "USE", "DOOR", "NOTHING");
        // With no reaction stored for the pair, the last message is the command's own echoed text.
        assertEquals("USE DOOR WITH NOTHING", lastMessage());
        play("USE", "DOOR", "FRONT DOOR");
        assertEquals("USE DOOR WITH FRONT DOOR", lastMessage());

        // A reaction stored only under the reversed pair on FRONT DOOR is found when DOOR is
        // chosen first, so the parser also tries the swapped order.
        game.findEntity("FRONT DOOR").addCommand(new Command("USE", "FRONT DOOR", "DOOR"), "reversed");
        play("USE", "DOOR", "FRONT DOOR");
        assertEquals("reversed", lastMessage());

        // Once the direct pair also exists, one command logs exactly two messages, the echo and
        // "direct". So the direct order wins and the reversed reaction is not also run.
        game.findEntity("DOOR").addCommand(new Command("USE", "DOOR", "FRONT DOOR"), "direct");
        game.getMessages().clear();
        play("USE", "DOOR", "FRONT DOOR");
        assertEquals("USE DOOR WITH FRONT DOOR", game.getMessages().get(0).getText());
        assertEquals("direct", lastMessage());
        assertEquals(2, game.getMessages().size());
    }

    @Test
    public void sequenceRule() {
        game.getScene().enterLocation(game, "CELLAR");
        // A correct first step keeps the player in CELLAR and shows a move text instead of
        // changing location.
        play("WALK", "NORTH");
        assertEquals("CELLAR", game.getScene().getLocation());
        assertEquals("You grope north through the dark.", lastMessage());

        // The sequence NORTH, WEST, EAST breaks the solution at the third step. That sends the
        // player to the failure location on the story screen.
        play("WALK", "WEST", "WALK", "EAST");
        assertEquals("Lost", game.getScene().getLocation());
        assertEquals(ScreenType.STORY_VIEW, game.getView());

        game.getScene().enterLocation(game, "CELLAR");
        // From a fresh entry, the full NORTH, WEST, NORTH run reaches the success location and
        // stays on the location screen.
        play("WALK", "NORTH", "WALK", "WEST", "WALK", "NORTH");
        assertEquals("CRYPT", game.getScene().getLocation());
        assertEquals(ScreenType.LOCATION_VIEW, game.getView());
    }

    @Test
    public void caseInsensitiveFinds() {
        play("HALL");
        Level hall = game.getCurrentLevel();
        assertEquals("LIBRARY", hall.findChoice("north").getText());
        assertEquals("FRONT DOOR", hall.findItem("front door").getName());
        assertEquals("COIN", game.getScene().findItem("coin").getName());
        // findEntity searches the hall's items and props and the carried items.
        assertEquals("FRONT DOOR", game.findEntity("Front Door").getName());
        assertEquals("PORTRAIT", game.findEntity("portrait").getName());
        assertEquals("LETTER", game.findEntity("letter").getName());
        assertNull(hall.findChoice("up"));
        assertNull(hall.findItem("coin"));
        assertNull(game.getScene().findItem("door"));
        // LEVER belongs to the library, not the hall, so findEntity misses it while the player is
        // in the hall.
        assertNull(game.findEntity("lever"));
    }

    @Test
    public void saveSlots() throws Exception {
        SaveManager saves = new SaveManager(app);
        // Fifteen empty files in slots 0 to 14 stand in for earlier saves.
        for (int i = 0; i < 15; i++) {
            writeSlot(i, new byte[0]);
        }
        // With slots 0 to 14 taken, the new save lands in slot 15. Afterwards only slots 5 to 15
        // remain.
        saves.saveGame(game.getWorld());
        for (int i = 0; i <= 16; i++) {
            assertEquals("slot " + i, i >= 5 && i <= 15, slot(i));
        }

        // Slot 99 holds three stray bytes. After the next save, only slots 0 and 1 exist: slot 0
        // holds those three bytes, and slot 1 the KITCHEN save that loadLatest returns.
        writeSlot(99, new byte[] {1, 2, 3});
        game.getScene().setLocation("KITCHEN");
        saves.saveGame(game.getWorld());
        for (int i = 0; i < 100; i++) {
            assertEquals("slot " + i, i < 2, slot(i));
        }
        assertEquals(3, app.getFileStreamPath("save_0.dat").length());
        assertEquals("KITCHEN", saves.loadLatest().getScene().getLocation());
    }

    @Test
    public void brokenSaveFallsBack() throws Exception {
        SaveManager saves = new SaveManager(app);
        game.getScene().setLocation("KITCHEN");
        saves.saveGame(game.getWorld());
        byte[] good = Files.readAllBytes(app.getFileStreamPath("save_0.dat").toPath());
        // Slot 1 gets the good save minus its last byte and slot 2 an empty file, so both newer
        // slots are unreadable.
        writeSlot(1, Arrays.copyOf(good, good.length - 1));
        writeSlot(2, new byte[0]);

        // loadLatest falls back to slot 0, and the unreadable newer slots no longer exist
        // afterwards.
        assertEquals("KITCHEN", saves.loadLatest().getScene().getLocation());
        assertFalse(slot(2));
        assertFalse(slot(1));
        assertTrue(slot(0));
    }
}
