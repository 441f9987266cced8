package adventure.parser;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.story.action.Action;
import app.story.io.SaveManager;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The game state shared by the presenter, the parser and the actions: the world, the button
 * labels, the message log and the current screen.
 */
public class GameContext
{
    private World world;
    private CommandParser parser;
    private SaveManager saveManager;
    private FirebaseAnalytics analytics;
    private ArrayList<String> options = new ArrayList<>();
    private ArrayList<Message> messages = new ArrayList<>();
    private ScreenType screen = ScreenType.UNASSIGNED;

    public GameContext(Context context)
    {
        saveManager = new SaveManager(context);
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The 3x3 grid of buttons.
     */
    public static int getMaxOptions() {
        return 9;
    }

    public World getWorld() {
        return world;
    }

    public Scene getScene() {
        return world.getScene();
    }

    public Level getCurrentLevel() {
        return world.currentLocation();
    }

    public Exit getStory() {
        return world.currentExit();
    }

    public String getHint() {
        return world.currentHint();
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public ScreenType getView() {
        return screen;
    }

    public void setScreen(ScreenType screen) {
        this.screen = screen;
    }

    /**
     * Looks among the current level's items, NPCs and props, then the carried items, by name
     * ignoring case; null when none matches.
     */
    public Header findEntity(String name) {
        Level l = getCurrentLevel();
        ArrayList<Header> all = new ArrayList<>();
        if (l != null) {
            all.addAll(l.getItems());
            all.addAll(l.getNpcs());
            all.addAll(l.getProps());
        }
        all.addAll(getScene().getItems());
        for (Header h : all) {
            if (h.getName().compareToIgnoreCase(name) == 0) {
                return h;
            }
        }
        return null;
    }

    public boolean isContinueVisible() {
        return saveManager.hasSave();
    }

    public boolean canContinue() {
        return saveManager.hasEnoughSpace();
    }

    private void start(World w) {
        world = w;
        parser = new CommandParser(this);
    }

    /**
     * CONTINUE: loads the newest save unless a world is in memory, then enters the saved location.
     */
    public void advance() {
        if (world == null) {
            World w = saveManager.loadLatest();
            if (w == null) {
                return;
            }
            start(w);
        }
        getScene().enterLocation(this, getScene().getLocation());
    }

    /**
     * NEW GAME: starts over from the bundled story.
     */
    public void restart() {
        start(saveManager.loadDefault());
        getScene().enterLocation(this, getScene().getLocation());
    }

    /**
     * A button was chosen: a command word on the location screen, the story button, or the map's
     * way back.
     */
    public void choose(String label) {
        switch (screen) {
            case LOCATION_VIEW:
                parser.handleInput(label);
                break;
            case STORY_VIEW:
                Exit exit = getStory();
                getScene().enterLocation(this, exit.getTarget());
                for (Action a : exit.getActions()) {
                    a.run(this);
                }
                break;
            case MAP_VIEW:
                setScreen(ScreenType.LOCATION_VIEW);
                break;
        }
    }

    public void clearSelection() {
        setScreen(ScreenType.UNASSIGNED);
    }

    public void exitGame() {
        setScreen(ScreenType.UNASSIGNED);
    }

    /**
     * Writes the world to a new save slot; nothing when no game is loaded.
     */
    public void save() {
        if (world != null) {
            try {
                saveManager.saveGame(world);
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
