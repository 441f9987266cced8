package app.story.action;

import adventure.parser.GameContext;

/**
 * Calls the context restart once; later runs of the same instance do nothing.
 */
public class ResetAction implements Action {
    private boolean executed;

    @Override
    public String getTarget() {
        return null;
    }

    @Override
    public String getParent() {
        return null;
    }

    @Override
    public void run(GameContext context) {
        if(!executed) {
            executed = true;
            context.restart();
        }
    }

    @Override
    public String getValue() {
        return null;
    }
}
