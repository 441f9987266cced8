/*
 * Makes the entity named target invisible, at most once per instance.
 */
package app.story.action;

import adventure.parser.GameContext;
import adventure.parser.Item;

public class HideAction implements Action {
    private boolean executed;
    private String target;

    public HideAction(String target) {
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
            // The entity found by name is cast to Item, so a name that resolves to another kind of
            // entity throws here. An unknown name does nothing.
            Item s = (Item)context.findEntity(target);
            if(s != null) {
                s.setVisible(false);
            }
        }
    }

    @Override
    public String getValue() {
        return null;
    }
}
