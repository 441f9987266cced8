/*
 * Removes the item named target from the scene's item list the first time it runs.
 */
package app.story.action;

import adventure.parser.GameContext;
import adventure.parser.Item;

public class RemoveAction implements Action {
    private boolean executed;
    private String target;

    public RemoveAction(String target) {
        this.target = target;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public String getParent() {
        return null;
    }

    @Override
    public void run(GameContext context) {
        if(!executed) {
            executed = true;
            // Only the scene's own items are searched, not the current level's. An unknown name
            // does nothing, and only the single item that findItem returns is removed.
            Item s = context.getScene().findItem(target);
            if(s != null) {
                context.getScene().getItems().remove(s);
            }
        }
    }

    @Override
    public String getValue() {
        return null;
    }
}
