/*
 * Makes the item named target visible and queues its description as a message, at most once per
 * instance.
 */
package app.story.action;

import adventure.parser.GameContext;
import adventure.parser.Item;
import adventure.parser.Message;

public class ShowAction implements Action {
    private boolean executed;
    private String target;

    public ShowAction(String target) {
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
            // The entity is cast to Item, so target must name an item. An unknown name does
            // nothing.
            Item s = (Item)context.findEntity(target);
            if(s != null) {
                s.setVisible(true);
                String description = s.getDescription();
                // An item with an empty description becomes visible without any message being
                // added.
                if(!description.isEmpty()) {
                    context.getMessages().add(new Message(description));
                }
            }
        }
    }

    @Override
    public String getValue() {
        return null;
    }
}
