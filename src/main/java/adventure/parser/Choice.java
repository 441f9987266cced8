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
    /**
     * Set for a text-only choice.
     */
    private boolean enabled;
    private String condition;
    private int priority = 1;

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getCondition() {
        return condition;
    }

    public int getPriority() {
        return priority;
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

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
