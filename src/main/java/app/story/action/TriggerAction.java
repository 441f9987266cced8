package app.story.action;

import adventure.parser.GameContext;

/**
 * Enters the location named target through the current scene; this happens once per instance.
 */
public class TriggerAction implements Action {
    private boolean executed;
    private String target;

    public TriggerAction(String target) {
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
            context.getScene().enterLocation(context, target);
        }
    }

    @Override
    public String getValue() {
        return null;
    }
}
