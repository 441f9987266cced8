/*
 * Takes the item named target out of a level and makes it the first item in the scene, at most
 * once per instance.
 */
package app.story.action;

import adventure.parser.GameContext;
import adventure.parser.Item;
import adventure.parser.Level;

public class MoveToTopAction implements Action {
    private boolean executed;
    private String target;
    private String parent;

    public MoveToTopAction(String target, String parent) {
        this.target = target;
        this.parent = parent;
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
            // A non-empty parent names the source location; a null or empty parent means the
            // current level is searched.
            if(parent != null && !parent.isEmpty()) {
                level = context.getWorld().findLocation(parent);
            } else {
                level = context.getCurrentLevel();
            }
            Item item = level.findItem(target);
            if(item != null) {
                // The item leaves the level's list and is inserted at index 0 of the scene's list.
                // If no item has that name, neither list changes.
                level.getItems().remove(item);
                context.getScene().getItems().add(0, item);
            }
        }
    }

    @Override
    public String getValue() {
        return null;
    }
}
