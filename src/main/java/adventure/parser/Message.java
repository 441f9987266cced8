/*
 * Immutable pair of a message type and its text. The one-argument constructor delegates with
 * MessageType.NORMAL, so plain messages need no type.
 */
package adventure.parser;

public class Message
{
    private MessageType type;
    private String text;

    public Message(String text)
    {
        this(MessageType.NORMAL, text);
    }

    public Message(MessageType type, String text)
    {
        this.type = type;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public MessageType getType() {
        return type;
    }
}
