package adventure.parser;

import app.story.action.Action;

import java.util.ArrayList;

/**
 * One dialog node: its number, the NPC's line, whether the dialog ends here, its actions and the
 * player's replies.
 */
public class Tile
{
    private int index;
    private String name;
    private boolean end;
    private ArrayList<Action> actions = new ArrayList<>();
    private ArrayList<DialogOption> options = new ArrayList<>();

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isEnd() {
        return end;
    }

    public ArrayList<Action> getActions() {
        return actions;
    }

    public ArrayList<DialogOption> getOptions() {
        return options;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    /**
     * The reply whose label matches, ignoring case; null when none does.
     */
    public DialogOption findOption(String label) {
        for (DialogOption o : options) {
            if (o.getText().compareToIgnoreCase(label) == 0) {
                return o;
            }
        }
        return null;
    }
}
