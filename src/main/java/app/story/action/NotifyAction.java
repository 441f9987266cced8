package app.story.action;

import android.os.Bundle;

import adventure.parser.GameContext;

/**
 * Logs the event named target to the context's analytics, with parent stored in the bundle
 * under the key "arg".
 */
public class NotifyAction implements Action {
    private boolean executed;
    private String target;
    private String parent;

    public NotifyAction(String target, String parent) {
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
            // Without analytics the event is dropped, and the action is still marked executed.
            if(context.getAnalytics() != null) {
                Bundle args = new Bundle();
                args.putString("arg", parent);
                context.getAnalytics().logEvent(target, args);
            }
        }
    }

    @Override
    public String getValue() {
        return null;
    }
}
