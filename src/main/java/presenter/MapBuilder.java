/*
 * Builds a graph of Rooms outward from the game's current level by mutual recursion between
 * getOrCreateRoom and linkExit. Rooms are shared by case-insensitive name, so each level yields
 * one Room however many exits reach it. build sets current; clearVisits resets every room's
 * visited mark before a new walk.
 */
package presenter;

import adventure.parser.Choice;
import adventure.parser.GameContext;
import adventure.parser.Level;

import java.util.ArrayList;

public class MapBuilder {

    private Room current;
    private ArrayList<Room> rooms = new ArrayList<>();

    private void linkExit(Level location, GameContext game, Room room, String key, Direction direction) {
        Choice option = location.findChoice(key);

        if (option != null) {
            // The choice's text is taken as the linked level's name; a missing choice or unknown
            // level adds no exit.
            Level linked = game.getWorld().findLocation(option.getText());
            if (linked != null) {
                room.getExits().add(new RoomLink(direction, getOrCreateRoom(linked, game), option.getDistance()));
            }
        }
    }

    private Room getOrCreateRoom(Level location, GameContext game) {
        Room room = findRoom(location.getName());
        if (room == null) {
            room = new Room();
            room.setName(location.getName());
            room.setExplored(location.isVisited());

            // Adding the room before linking its exits lets a cycle, such as A north to B and B
            // south to A, find it here instead of recursing forever.
            rooms.add(room);

            // follow the four compass exits of this location
            if (location.isVisited() && location.isVisible()) {
                // Exits are followed only for levels that are visited and not hidden. Any other
                // room keeps an empty exit list.
                linkExit(location, game, room, "NORTH", Direction.NORTH);
                linkExit(location, game, room, "SOUTH", Direction.SOUTH);
                linkExit(location, game, room, "EAST", Direction.EAST);
                linkExit(location, game, room, "WEST", Direction.WEST);
            }
        }
        return room;
    }

    public void build(GameContext game) {
        current = getOrCreateRoom(game.getCurrentLevel(), game);
    }

    public Room findRoom(String name) {
        for (Room room : rooms) {
            if (room.getName().compareToIgnoreCase(name) == 0) {
                return room;
            }
        }
        return null;
    }

    public Room getCurrent() {
        return current;
    }

    public void clearVisits() {
        for (Room room : rooms) {
            room.setVisited(false);
        }
    }
}
