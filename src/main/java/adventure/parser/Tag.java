/*
 * Named flag with a name and an active switch, both plain fields with accessors; active starts
 * false.
 */
package adventure.parser;

public class Tag
{
    private boolean active;
    private String name;

    public boolean isActive() {
        return active;
    }

    public String getName() {
        return name;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setName(String name) {
        this.name = name;
    }
}
