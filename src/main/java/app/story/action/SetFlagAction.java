/*
 * Finds a choice by name in a chosen level and clears its text-only flag, at most once per
 * instance.
 */
package app.story.action;

import adventure.parser.Choice;
import adventure.parser.GameContext;
import adventure.parser.Level;

/**
 * Makes the choice named target no longer text-only; this action never makes a choice text-only.
 */
public class SetFlagAction implements Action {
    /**
     * This guards run, so a repeat call on the same instance has no effect.
     */
    private boolean executed;
    private String target;
    private String parent;

    public SetFlagAction(String target, String parent) {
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
            // A non-empty parent selects that named location; a null or empty parent falls back to
            // the current level.
            if(parent != null && !parent.isEmpty()) {
                level = context.getWorld().findLocation(parent);
            } else {
                level = context.getCurrentLevel();
            }
            Choice choice = level.findChoice(target);
            if(choice != null) {
                // If no choice in the level has this name, the call does nothing.
                choice.setTextOnly(false);
            }
        }
    }

    @Override
    public String getValue() {
        return null;
    }
}
