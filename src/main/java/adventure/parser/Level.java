/*
 * Models one location. Its name and cartridge are fixed at construction. It also holds visited and
 * visible flags, sequence-puzzle data, and live lists of choices, items, NPCs and props. The find
 * methods scan one list in order and match by name ignoring case. isSequence is derived only from
 * whether the solution list has entries. The input list is exposed as a live list; this class
 * neither fills it nor compares it with the solution.
 */
package adventure.parser;

import java.util.ArrayList;

/**
 * A location. It is a sequence level when its solution is not empty: directions taken in that
 * order lead to the success location, any other order to the failure location.
 */
public class Level
{
    private String name;
    private String cartridge;
    private boolean visited;
    private boolean visible;
    private String sequenceSuccess;
    private String sequenceFailure;
    /**
     * Directions in the order the puzzle requires; left empty for an ordinary location.
     */
    private ArrayList<String> sequenceSolution = new ArrayList<>();
    private ArrayList<String> sequenceInput = new ArrayList<>();
    private ArrayList<Choice> choices = new ArrayList<>();
    private ArrayList<Item> items = new ArrayList<>();
    private ArrayList<Npc> npcs = new ArrayList<>();
    private ArrayList<Prop> props = new ArrayList<>();

    /**
     * Name and cartridge have no setters, so they are fixed here. The flags start false, the
     * sequence targets start null and every list starts empty.
     */
    public Level(String name, String cartridge)
    {
        this.name = name;
        this.cartridge = cartridge;
    }

    public String getName() {
        return name;
    }

    public String getCartridge() {
        return cartridge;
    }

    /**
     * Set once the player has entered the level.
     */
    public boolean isVisited() {
        return visited;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getSequenceSuccess() {
        return sequenceSuccess;
    }

    public String getSequenceFailure() {
        return sequenceFailure;
    }

    public ArrayList<String> getSequenceSolution() {
        return sequenceSolution;
    }

    public ArrayList<String> getSequenceInput() {
        return sequenceInput;
    }

    /**
     * An empty solution means a plain location; adding even one direction to the solution list
     * makes this return true.
     */
    public boolean isSequence() {
        return !sequenceSolution.isEmpty();
    }

    public ArrayList<Choice> getChoices() {
        return choices;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public ArrayList<Npc> getNpcs() {
        return npcs;
    }

    public ArrayList<Prop> getProps() {
        return props;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSequenceSuccess(String sequenceSuccess) {
        this.sequenceSuccess = sequenceSuccess;
    }

    public void setSequenceFailure(String sequenceFailure) {
        this.sequenceFailure = sequenceFailure;
    }

    /**
     * Finds by name ignoring case, first match wins, null when absent; likewise findItem and findNpc.
     */
    public Choice findChoice(String name) {
        for (Choice c : choices) {
            // compareToIgnoreCase returns 0 for names that differ only in case, so "north" finds a
            // choice named "NORTH". The name argument and every choice name must be non-null for
            // this call.
            if (c.getName().compareToIgnoreCase(name) == 0) {
                return c;
            }
        }
        // Reached when nothing matches, including when the list is empty; callers must handle
        // null.
        return null;
    }

    public Item findItem(String name) {
        for (Item i : items) {
            if (i.getName().compareToIgnoreCase(name) == 0) {
                return i;
            }
        }
        return null;
    }

    public Npc findNpc(String name) {
        for (Npc n : npcs) {
            if (n.getName().compareToIgnoreCase(name) == 0) {
                return n;
            }
        }
        return null;
    }
}
