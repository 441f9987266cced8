/*
 * Removes the hint whose numeric id equals target from the current chapter's hints, at most once
 * per instance.
 */
package app.story.action;

import java.util.ArrayList;

import adventure.parser.GameContext;
import adventure.parser.Hint;

public class RemoveByIdAction implements Action {
    private boolean executed;
    private int id;

    public RemoveByIdAction(String target) {
        // The id is parsed when the action is built, so a non-numeric target throws
        // NumberFormatException during construction.
        id = Integer.parseInt(target);
    }

    @Override
    public String getTarget() {
        return Integer.toString(id);
    }

    @Override
    public String getParent() {
        return null;
    }

    @Override
    public void run(GameContext context) {
        if(!executed) {
            executed = true;
            ArrayList<Hint> hints = context.getWorld().findCurrentChapter().getHints();
            for(int i=0; i < hints.size(); i++) {
                // Only the first matching hint is removed. Breaking right after the removal also
                // avoids stepping past the element that shifts into index i.
                if(hints.get(i).getId() == id) {
                    hints.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public String getValue() {
        return null;
    }
}
