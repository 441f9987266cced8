/*
 * Holds one episode's data: a character, an index, and lists of levels, story exits and hints. The
 * list getters hand out the stored lists themselves, so callers fill and edit them in place. Only
 * the character and the index have setters, and the three lists start empty, so their getters
 * never return null.
 */
package adventure.parser;

import java.util.ArrayList;

/**
 * One episode: a character's levels, story exits and hints.
 */
public class Chapter
{
    private Character character;
    private ArrayList<Level> levels = new ArrayList<>();
    private ArrayList<Exit> exits = new ArrayList<>();
    private int index;
    private ArrayList<Hint> hints = new ArrayList<>();

    public Character getCharacter() {
        return character;
    }

    public ArrayList<Level> getLevels() {
        return levels;
    }

    public ArrayList<Exit> getExits() {
        return exits;
    }

    public int getIndex() {
        return index;
    }

    public ArrayList<Hint> getHints() {
        return hints;
    }

    public void setCharacter(Character character) {
        this.character = character;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
