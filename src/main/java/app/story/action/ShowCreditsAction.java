/*
 * Switches the context to the credits screen the first time it runs. It has no target, parent or
 * value.
 */
package app.story.action;

import adventure.parser.GameContext;
import adventure.parser.ScreenType;

public class ShowCreditsAction implements Action {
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
            // Later runs of the same instance do not set the screen again.
            context.setScreen(ScreenType.CREDITS_VIEW);
        }
    }

    @Override
    public String getValue() {
        return null;
    }
}
