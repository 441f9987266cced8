package adventure.parser;

import app.story.action.Action;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The part that items, NPCs and props share: a name, a description, visibility, and the reaction
 * text and actions stored under each command.
 */
public class Header
{
    private String name;
    private String description;
    private boolean visible;
    private LinkedHashMap<Command, String> commands = new LinkedHashMap<>();
    private LinkedHashMap<Command, ArrayList<Action>> commandActions = new LinkedHashMap<>();

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isVisible() {
        return visible;
    }

    public LinkedHashMap<Command, String> getCommands() {
        return commands;
    }

    public LinkedHashMap<Command, ArrayList<Action>> getCommandActions() {
        return commandActions;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void addCommand(Command command, String text) {
        commands.put(command, text);
    }

    public void addAction(Command command, Action action) {
        if (!commandActions.containsKey(command)) {
            commandActions.put(command, new ArrayList<>());
        }
        commandActions.get(command).add(action);
    }

    /**
     * Adds the reaction text for the command as a message, then runs the actions stored under it.
     */
    public void perform(GameContext game, Command command) {
        String text = commands.get(command);
        if (text != null) {
            game.getMessages().add(new Message(text));
        }
        ArrayList<Action> actions = commandActions.get(command);
        if (actions != null) {
            for (Action a : actions) {
                a.run(game);
            }
        }
    }
}
