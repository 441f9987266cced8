package app.story.action;

import adventure.parser.GameContext;

/**
 * Command that can be executed by the engine
 */
public interface Action {
    String getTarget();
    String getParent();
    /**
     * Every implementation here applies its effect only on the first run of an instance; later
     * calls do nothing.
     */
    void run(GameContext context);
    String getValue();
}
