package adventure.parser;

/**
 * A way out of a level, found by its name (a direction or key). Its text is the target location,
 * or, for a text-only choice, the text printed instead of moving.
 */
public class Choice
{
    private String name;
    private String text;
    private int index;
    private boolean textOnly;
    private String condition;
    /**
     * The length of the map link that this choice makes.
     */
    private int distance = 1;

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public int getIndex() {
        return index;
    }

    public boolean isTextOnly() {
        return textOnly;
    }

    public String getCondition() {
        return condition;
    }

    public int getDistance() {
        return distance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTextOnly(boolean textOnly) {
        this.textOnly = textOnly;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
