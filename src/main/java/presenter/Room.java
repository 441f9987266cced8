package presenter;

import java.util.ArrayList;

/**
 * A map node. explored copies its level's visited flag. visited marks the room during a draw walk
 * and is set only through setVisited and clearVisits.
 */
public class Room {
    private String name;
    private boolean explored;
    private boolean visited;
    private ArrayList<RoomLink> exits = new ArrayList<>();

    /**
     * Returns the first link in that direction, or null if there is none.
     */
    public RoomLink getExit(Direction direction) {
        for (RoomLink exit : exits) {
            if (exit.getDirection() == direction) {
                return exit;
            }
        }

        return null;
    }

    /**
     * Returns the live list. MapBuilder appends links to it directly.
     */
    public ArrayList<RoomLink> getExits() {
        return exits;
    }

    public String getName() {
        return name;
    }

    public boolean isVisited() {
        return visited;
    }

    public boolean isExplored() {
        return explored;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public void setExplored(boolean explored) {
        this.explored = explored;
    }
}
