/*
 * Extends Header with item-only data: portability, usability, weight, value, a label, a hidden
 * flag, a count and a list of tags. Every field but the tags has a getter and a setter. The tags
 * list has only a getter that returns the stored list, so tags are added by editing that list. The
 * hidden flag here is separate from Header's visible flag; setting one does not change the other.
 */
package adventure.parser;

import java.util.ArrayList;

/**
 * An object in a level or carried by the player. The fields after the header are stored and
 * written back; the engine uses only the header.
 */
public class Item extends Header
{
    private boolean portable;
    private boolean usable;
    private int weight;
    private int value;
    private String label;
    private boolean hidden;
    private int count;
    /**
     * Created along with the item, so getTags never returns null, even for an item with no tags.
     */
    private ArrayList<Tag> tags = new ArrayList<>();

    public boolean isPortable() {
        return portable;
    }

    public boolean isUsable() {
        return usable;
    }

    public int getWeight() {
        return weight;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setPortable(boolean portable) {
        this.portable = portable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
