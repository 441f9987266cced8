/*
 * Extends Header with a fixed object's x, width, height and image name, plus tags and a list of
 * actions. Tags and actions have only getters, which return the stored lists. Both lists are
 * created with the prop, so they are never null and are filled in place by callers.
 */
package adventure.parser;

import app.story.action.Action;

import java.util.ArrayList;

/**
 * A fixed object of a level. The fields after the header are stored and written back.
 */
public class Prop extends Header
{
    private int x;
    private int width;
    private int height;
    private String image;
    private ArrayList<Tag> tags = new ArrayList<>();
    private ArrayList<Action> actions = new ArrayList<>();

    public int getX() {
        return x;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public ArrayList<Action> getActions() {
        return actions;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
