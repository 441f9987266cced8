/*
 * Data holder for a named exit, with a target and a description set through setters. Its action
 * list is created empty and handed out directly, so callers add actions to it in place.
 */
package adventure.parser;

import app.story.action.Action;

import java.util.ArrayList;

public class Exit
{
    private String name;
    private String target;
    private String description;
    private ArrayList<Action> actions;

    public Exit()
    {
        actions = new ArrayList<>();
    }

    public ArrayList<Action> getActions() {
        return actions;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getTarget() {
        return target;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
