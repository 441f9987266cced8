package adventure.parser;

import java.util.ArrayList;

/**
 * A character in a level. Its dialog is a set of tiles, one per node number.
 */
public class Npc extends Header
{
    private int currentNode;
    private ArrayList<Tile> tiles = new ArrayList<>();

    public int getCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(int currentNode) {
        this.currentNode = currentNode;
    }

    public ArrayList<Tile> getTiles() {
        return tiles;
    }

    /**
     * The tile numbered n, or null when there is none.
     */
    public Tile getNode(int n) {
        for (Tile t : tiles) {
            if (t.getIndex() == n) {
                return t;
            }
        }
        return null;
    }
}
