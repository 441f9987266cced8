/*
 * Message categories; the parser tags echoed commands and dialog lines PLAYER_ACTION.
 */
package adventure.parser;

public enum MessageType {
    NORMAL,
    PLAYER_ACTION,
    ENGINE_MESSAGE
}
