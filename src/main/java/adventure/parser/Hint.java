/*
 * Plain data holder pairing a hint's id with its text, both set and read through accessors.
 */
package adventure.parser;

public class Hint
{
    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }
}
