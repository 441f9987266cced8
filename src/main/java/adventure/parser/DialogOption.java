package adventure.parser;

/**
 * A reply in a dialog: the node it leads to, its button label and the line echoed as the player's.
 */
public class DialogOption
{
    private int index;
    private String text;
    private String target;

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    public String getTarget() {
        return target;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
