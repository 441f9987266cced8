package app.story.io;

import app.story.action.HideAction;
import app.story.action.Action;
import app.story.action.ExitAction;
import app.story.action.NotifyAction;
import app.story.action.TriggerAction;
import app.story.action.RemoveByIdAction;
import app.story.action.RemoveAction;
import app.story.action.ShowAction;
import app.story.action.SaveProgressAction;
import app.story.action.ShowCreditsAction;
import app.story.action.SetFlagAction;
import app.story.action.SendMessageAction;
import app.story.action.AddEntryAction;
import app.story.action.UpdateEntryAction;
import app.story.action.ResetAction;
import app.story.action.MoveToTopAction;

import adventure.parser.Chapter;
import adventure.parser.Character;
import adventure.parser.Choice;
import adventure.parser.Command;
import adventure.parser.DialogOption;
import adventure.parser.Exit;
import adventure.parser.Header;
import adventure.parser.Hint;
import adventure.parser.Item;
import adventure.parser.Level;
import adventure.parser.Npc;
import adventure.parser.Prop;
import adventure.parser.Tag;
import adventure.parser.Tile;
import adventure.parser.World;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Writes saves and archives as a flat binary stream. There are no field names or markers, so the
 * order of writes is the format. Adding, removing or reordering a write shifts every value after
 * it.
 */
public class SaveWriter {
    /**
     * Written as the first int of both writeSave and writeArchive.
     */
    int version = 4;

    private DataWriter out = null;

    public SaveWriter(OutputStream stream) {
        out = new DataWriter(new DataOutputStream(stream));
    }

    /**
     * Writes a tag int and then three strings. The tag values 0 to 14 identify the action type in
     * the stream, so an existing number must never be renumbered or reused.
     */
    private void writeCommand(Action action) throws IOException {
        if (action instanceof ShowAction) {
            out.writeInt(0);
        } else if (action instanceof RemoveAction) {
            out.writeInt(1);
        } else if (action instanceof SetFlagAction) {
            out.writeInt(2);
        } else if (action instanceof SendMessageAction) {
            out.writeInt(3);
        } else if (action instanceof TriggerAction) {
            out.writeInt(4);
        } else if (action instanceof HideAction) {
            out.writeInt(5);
        } else if (action instanceof AddEntryAction) {
            out.writeInt(6);
        } else if (action instanceof UpdateEntryAction) {
            out.writeInt(7);
        } else if (action instanceof ResetAction) {
            out.writeInt(8);
        } else if (action instanceof MoveToTopAction) {
            out.writeInt(9);
        } else if (action instanceof NotifyAction) {
            out.writeInt(10);
        } else if (action instanceof SaveProgressAction) {
            out.writeInt(11);
        } else if (action instanceof ExitAction) {
            out.writeInt(12);
        } else if (action instanceof ShowCreditsAction) {
            out.writeInt(13);
        } else if (action instanceof RemoveByIdAction) {
            out.writeInt(14);
        } else {
            return;
        }

        out.writeString(action.getTarget());
        out.writeString(action.getParent());
        out.writeString(action.getValue());
    }

    /**
     * Entity header first, then kind, then the tile list preceded by its count.
     */
    private void writeRegion(Npc region) throws IOException {
        writeEntity(region);

        out.writeInt(region.getCurrentNode());
        out.writeInt(region.getTiles().size());
        for (int i = 0; i < region.getTiles().size(); i++) {
            writeTile(region.getTiles().get(i));
        }
    }

    private void writeTag(Tag tag) throws IOException {
        out.writeBoolean(tag.isActive());
        out.writeString(tag.getName());
    }

    private void writeProperty(Command property) throws IOException {
        out.writeString(property.getVerb());
        out.writeString(property.getNoun());
        out.writeString(property.getObject());
    }

    /**
     * Both lists are written as a count followed by that many elements.
     */
    private void writeTile(Tile tile) throws IOException {
        out.writeInt(tile.getIndex());
        out.writeString(tile.getName());
        out.writeBoolean(tile.isEnd());

        out.writeInt(tile.getActions().size());
        for (int i = 0; i < tile.getActions().size(); i++) {
            writeCommand(tile.getActions().get(i));
        }

        out.writeInt(tile.getOptions().size());
        for (int i = 0; i < tile.getOptions().size(); i++) {
            writeAttribute(tile.getOptions().get(i));
        }
    }

    private void writeAttribute(DialogOption tag) throws IOException {
        out.writeInt(tag.getIndex());
        out.writeString(tag.getText());
        out.writeString(tag.getTarget());
    }

    /**
     * Entity header first, then the prop fields, then tags and actions, each preceded by its
     * count.
     */
    private void writeScene(Prop prop) throws IOException {
        writeEntity(prop);

        out.writeInt(prop.getX());
        out.writeInt(prop.getWidth());
        out.writeInt(prop.getHeight());
        out.writeString(prop.getImage());

        out.writeInt(prop.getTags().size());
        for (int i = 0; i < prop.getTags().size(); i++) {
            writeTag(prop.getTags().get(i));
        }

        out.writeInt(prop.getActions().size());
        for (int i = 0; i < prop.getActions().size(); i++) {
            writeCommand(prop.getActions().get(i));
        }
    }

    private void writeRoute(Character route) throws IOException {
        out.writeInt(route.getId());
        out.writeString(route.getName());
        out.writeString(route.getDescription());
    }

    private void writeOption(Choice option) throws IOException {
        out.writeString(option.getName());
        out.writeString(option.getText());

        out.writeInt(option.getIndex());
        out.writeBoolean(option.isTextOnly());
        out.writeString(option.getCondition());
        out.writeInt(option.getDistance());
    }

    private void writeMarker(Hint marker) throws IOException {
        out.writeInt(marker.getId());
        out.writeString(marker.getText());
    }

    /**
     * Shared header for items, NPCs and props. It must be written before any of their own fields.
     */
    private void writeEntity(Header entity) throws IOException {
        out.writeString(entity.getName());
        out.writeString(entity.getDescription());
        out.writeBoolean(entity.isVisible());

        // A constant true is always written here, whatever the entity's state.
        out.writeBoolean(true);

        out.writeInt(entity.getCommands().size());
        // Each pair is a command triple and its text, in the map's iteration order.
        for (Map.Entry<Command, String> entry : entity.getCommands().entrySet()) {
            writeProperty(entry.getKey());
            out.writeString(entry.getValue());
        }

        out.writeInt(entity.getCommandActions().size());
        // Each entry is a command triple, an action count, and then that many actions.
        for (Map.Entry<Command, ArrayList<Action>> entry : entity.getCommandActions().entrySet()) {
            writeProperty(entry.getKey());
            out.writeInt(entry.getValue().size());

            for (int i = 0; i < entry.getValue().size(); i++) {
                writeCommand(entry.getValue().get(i));
            }
        }
    }

    /**
     * Entity header first, then the item fields, then tags.
     */
    private void writeLocation(Item location) throws IOException {
        writeEntity(location);

        out.writeBoolean(location.isPortable());
        out.writeBoolean(location.isUsable());
        out.writeInt(location.getWeight());
        out.writeInt(location.getValue());
        out.writeString(location.getLabel());
        out.writeBoolean(location.isHidden());
        out.writeInt(location.getCount());

        out.writeInt(location.getTags().size());
        for (int i = 0; i < location.getTags().size(); i++) {
            writeTag(location.getTags().get(i));
        }
    }

    /**
     * The two zero ints and the true are constants that hold their slots in the layout. No field
     * of the level is written there.
     */
    private void writeLevel(Level scene) throws IOException {
        out.writeString(scene.getName());
        out.writeString(scene.getCartridge());
        out.writeInt(0);
        out.writeInt(0);
        out.writeBoolean(true);
        out.writeBoolean(scene.isVisited());
        out.writeBoolean(scene.isVisible());
        out.writeString(scene.getSequenceSuccess());
        out.writeString(scene.getSequenceFailure());

        // Notes are bare strings preceded by their count.
        out.writeInt(scene.getSequenceSolution().size());
        for (int i = 0; i < scene.getSequenceSolution().size(); i++) {
            out.writeString(scene.getSequenceSolution().get(i));
        }

        out.writeInt(scene.getChoices().size());
        for (int i = 0; i < scene.getChoices().size(); i++) {
            writeOption(scene.getChoices().get(i));
        }

        out.writeInt(scene.getItems().size());
        for (int i = 0; i < scene.getItems().size(); i++) {
            writeLocation(scene.getItems().get(i));
        }

        out.writeInt(scene.getNpcs().size());
        for (int i = 0; i < scene.getNpcs().size(); i++) {
            writeRegion(scene.getNpcs().get(i));
        }

        out.writeInt(scene.getProps().size());
        for (int i = 0; i < scene.getProps().size(); i++) {
            writeScene(scene.getProps().get(i));
        }
    }

    private void writeScript(Exit script) throws IOException {
        out.writeString(script.getName());
        out.writeString(script.getDescription());
        out.writeString(script.getTarget());

        out.writeInt(script.getActions().size());
        for (int i = 0; i < script.getActions().size(); i++) {
            writeCommand(script.getActions().get(i));
        }
    }

    /**
     * Save layout: the version, the finished flag, the scene's title, turn and note, then the
     * scene's items and then the characters, each list preceded by its count.
     */
    public void writeSave(World world) throws IOException {
        out.writeInt(version);

        out.writeBoolean(world.isFinished());
        out.writeString(world.getScene().getLocation());
        out.writeInt(world.getScene().getTurns());
        out.writeString(world.getScene().getVerb());

        out.writeInt(world.getScene().getItems().size());
        for (int i = 0; i < world.getScene().getItems().size(); i++) {
            writeLocation(world.getScene().getItems().get(i));
        }

        out.writeInt(world.getCharacters().size());
        for (int i = 0; i < world.getCharacters().size(); i++) {
            writeRoute(world.getCharacters().get(i));
        }
    }

    /**
     * Archive layout: the version, the character, two constant trues, four constant zeros, the
     * levels, the exits, the chapter index, and then the hints.
     */
    public void writeArchive(Chapter game) throws IOException {
        out.writeInt(version);

        writeRoute(game.getCharacter());

        out.writeBoolean(true);
        out.writeBoolean(true);

        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);

        out.writeInt(game.getLevels().size());
        for (int i = 0; i < game.getLevels().size(); i++) {
            writeLevel(game.getLevels().get(i));
        }

        out.writeInt(game.getExits().size());
        for (int i = 0; i < game.getExits().size(); i++) {
            writeScript(game.getExits().get(i));
        }

        // The chapter index is a single int with no elements after it; the hint count follows
        // directly.
        out.writeInt(game.getIndex());
        out.writeInt(game.getHints().size());
        for (int i = 0; i < game.getHints().size(); i++) {
            writeMarker(game.getHints().get(i));
        }
    }
}
