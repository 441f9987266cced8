package app.story.action;

import adventure.parser.GameContext;
import adventure.parser.Message;
import adventure.parser.MessageType;

public class SaveProgressAction implements Action {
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
            // The engine notice is queued only after save returns, so the notice follows
            // the save call.
            context.save();
            context.getMessages().add(new Message(MessageType.ENGINE_MESSAGE, "- progress saved -"));
        }
    }

    @Override
    public String getValue() {
        return null;
    }
}
