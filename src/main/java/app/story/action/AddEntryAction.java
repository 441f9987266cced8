/*
 * Adds a new choice to a level when run, at most once per instance. The level is the location
 * named by parent when parent is non-empty; otherwise it is the context's current level.
 */
package app.story.action;

import adventure.parser.Choice;
import adventure.parser.GameContext;
import adventure.parser.Level;

/**
 * Appends a new choice that is not text-only, named by target, with value as its text and distance 1.
 */
public class AddEntryAction implements Action {
    /**
     * This is set on the first run, so later runs of the same instance change nothing.
     */
    private boolean executed;
    private String target;
    private String parent;
    private String value;

    public AddEntryAction(String target, String parent, String value) {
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
            if(parent != null && !parent.isEmpty()) {
                level = context.getWorld().findLocation(parent);
            } else {
                level = context.getCurrentLevel();
            }
            Choice choice = new Choice();
            choice.setName(target);
            choice.setText(value);
            choice.setTextOnly(false);
            choice.setDistance(1);
            // The choice goes at the end of the level's choice list. No earlier choice is looked
            // up by name, so a repeated name is added a second time.
            level.getChoices().add(choice);
        }
    }

    @Override
    public String getValue() {
        return value;
    }
}
