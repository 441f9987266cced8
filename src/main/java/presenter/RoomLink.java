/*
 * A directed map edge to a target room, with its compass direction and distance, all fixed at
 * construction since no setters exist.
 */
package presenter;

public class RoomLink {
    private Direction direction;
    private Room target;
    private int distance;

    public RoomLink(Direction direction, Room target, int distance) {
        this.direction = direction;
        this.target = target;
        this.distance = distance;
    }

    public Direction getDirection() {
        return direction;
    }

    public int getDistance() {
        return distance;
    }

    public Room getTarget() {
        return target;
    }
}
