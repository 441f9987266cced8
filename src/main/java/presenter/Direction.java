/*
 * Four compass directions that label exits between map rooms.
 */
package presenter;

public enum Direction {
    NORTH,
    SOUTH,
    EAST,
    WEST
}
