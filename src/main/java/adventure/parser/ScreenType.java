package adventure.parser;

/**
 * The screen the game shows; UNASSIGNED is the main menu.
 */
public enum ScreenType {
    UNASSIGNED,
    LOCATION_VIEW,
    STORY_VIEW,
    MAP_VIEW,
    CREDITS_VIEW
}
