/*
 * Holds the current location name, carried items, a verb and a turn count, and moves the game
 * between locations. Entering a location resets the message log and chooses a screen by whether
 * the world knows the name.
 */
package adventure.parser;

import java.util.ArrayList;

public class Scene
{
    private String verb;
    private int turns;
    private String location;
    /**
     * Package-visible and returned directly by getItems, so the inventory menu and other callers
     * work on this same list.
     */
    ArrayList<Item> items = new ArrayList<>();

    public Scene()
    {

    }

    public String getVerb() {
        return verb;
    }

    public int getTurns() {
        return turns;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    /**
     * Matches ignoring case and returns the first hit, or null.
     */
    public Item findItem(String name) {
        for (Item i : items) {
            if (i.getName().compareToIgnoreCase(name) == 0) {
                return i;
            }
        }
        return null;
    }

    public String getLocation() {
        return location;
    }

    public void enterLocation(GameContext g, String loc) {
        setLocation(loc);
        // Cleared before the new location's item descriptions are added, so the log starts with
        // only those.
        g.getMessages().clear();

        Level l = g.getWorld().findLocation(loc);
        if (l != null) {
            g.setScreen(ScreenType.LOCATION_VIEW);
            l.setVisited(true);

            for (Item i : l.getItems()) {
                if (i.isVisible() && !i.getDescription().isEmpty()) {
                    g.getMessages().add(new Message(i.getDescription()));
                }
            }
        }
        else {
            // Names that match no level, such as story passages, switch to the story view and add
            // no messages.
            g.setScreen(ScreenType.STORY_VIEW);
        }
    }

    public void applyOutcome(GameContext g, Choice c) {
        if (c.isTextOnly()) {
            g.getMessages().add(new Message(c.getText()));
        }
        else {
            // For non-text choices, the choice text names the location to enter.
            enterLocation(g, c.getText());
        }
    }

    public void setVerb(String verb) { this.verb = verb; }

    public void setTurns(int turns) { this.turns = turns; }

    public void setLocation(String location) {
        this.location = location;
    }
}
