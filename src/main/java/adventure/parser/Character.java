/*
 * Plain data holder for a playable character: an id, a name and a description. Each field is read
 * and written through its own getter and setter, with no checks or defaults beyond zero and null.
 */
package adventure.parser;

/**
 * A playable character; its name names the episode asset "<name>.epi".
 */
public class Character
{
    private int id;
    private String name;
    private String description;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
