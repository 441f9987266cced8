/*
 * Adds a reaction text to the entity named target, at most once per instance.
 */
package app.story.action;

import adventure.parser.Command;
import adventure.parser.GameContext;
import adventure.parser.Header;

public class SendMessageAction implements Action {
    private boolean executed;
    private String target;
    private String parent;
    private String value;

    public SendMessageAction(String target, String parent, String value) {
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
            Header s = context.findEntity(target);
            if(s != null) {
                // The command uses parent as its verb and target as its noun, and value is the
                // text registered for it. If no entity has that name, nothing is added.
                s.addCommand(new Command(parent, target), value);
            }
        }
    }

    @Override
    public String getValue() {
        return value;
    }
}
