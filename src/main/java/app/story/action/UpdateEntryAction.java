/*
 * Sets the text of one named choice in a level to value, at most once per instance.
 */
package app.story.action;

import adventure.parser.Choice;
import adventure.parser.GameContext;
import adventure.parser.Level;

/**
 * Replaces only the text of the choice named target; its text-only flag, index and distance are
 * kept.
 */
public class UpdateEntryAction implements Action {
    private boolean executed;
    private String target;
    private String parent;
    private String value;

    public UpdateEntryAction(String target, String parent, String value) {
        this.target = target;
        this.parent = parent;
        this.value = value;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public String getParent() {
        return parent;
    }

    @Override
    public void run(GameContext context) {
        if(!executed) {
            executed = true;
            Level level;
            // The level is the location named by a non-empty parent, or the current level when
            // parent is null or empty.
            if(parent != null && !parent.isEmpty()) {
                level = context.getWorld().findLocation(parent);
            } else {
                level = context.getCurrentLevel();
            }
            Choice choice = level.findChoice(target);
            if(choice != null) {
                // An unknown choice name leaves the level unchanged. Value is stored as the new
                // text with no check, even when it is null.
                choice.setText(value);
            }
        }
    }

    @Override
    public String getValue() {
        return value;
    }
}
