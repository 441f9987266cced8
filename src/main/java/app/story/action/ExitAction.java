/*
 * Asks the context to exit the game the first time it runs. It carries no target, parent or value,
 * so each getter returns null.
 */
package app.story.action;

import adventure.parser.GameContext;

public class ExitAction implements Action {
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
            context.exitGame();
        }
    }

    @Override
    public String getValue() {
        return null;
    }
}
