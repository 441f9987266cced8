/*
 * Holds the chapters with their levels and exits, a character list, a finished flag and one Scene,
 * whose location name drives the current-level lookups. Each lookup walks the chapters in order
 * and returns the first name matched ignoring case, or null.
 */
package adventure.parser;

import java.util.ArrayList;

public class World
{
    private Scene scene;
    private boolean finished;
    private ArrayList<Chapter> chapters;
    private ArrayList<Character> characters;

    public World()
    {
        scene = new Scene();
        chapters = new ArrayList<>();
        characters = new ArrayList<>();
    }

    /**
     * Returns the chapter whose levels include the scene's location, or null when no level has
     * that name.
     */
    public Chapter findCurrentChapter() {
        for (Chapter chapter : chapters) {
            for (Level loc : chapter.getLevels()) {
                if (loc.getName().compareToIgnoreCase(scene.getLocation()) == 0) {
                    return chapter;
                }
            }
        }
        return null;
    }

    /**
     * Gives the first hint of the current chapter; a chapter with an empty hint list yields the
     * fixed fallback text.
     */
    public String currentHint() {
        Chapter c = findCurrentChapter();
        if (c.getHints().size() > 0) {
            return c.getHints().get(0).getText();
        }
        else {
            return "No hints available at this time.";
        }
    }

    public Level currentLocation() {
        return findLocation(scene.getLocation());
    }

    /**
     * Looks the scene's location up among the exits, so it is non-null only when the location name
     * matches an exit's name.
     */
    public Exit currentExit() {
        return findExit(scene.getLocation());
    }

    public ArrayList<Chapter> getChapters() {
        return chapters;
    }

    public ArrayList<Character> getCharacters() {
        return characters;
    }

    public Level findLocation(String name) {
        for (Chapter cpt : chapters) {
            for (Level loc : cpt.getLevels()) {
                if (loc.getName().compareToIgnoreCase(name) == 0) {
                    return loc;
                }
            }
        }
        return null;
    }

    public Scene getScene() {
        return scene;
    }

    public Exit findExit(String name) {
        for (Chapter cpt : chapters) {
            for (Exit exit : cpt.getExits()) {
                if (exit.getName().compareToIgnoreCase(name) == 0) {
                    return exit;
                }
            }
        }
        return null;
    }


    /**
     * The parser adds the MAP entry to READ's menu only while this is true.
     */
    public boolean isFinished() { return finished; }

    public void setFinished(boolean f) { finished = f; }
}
