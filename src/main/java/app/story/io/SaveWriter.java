/*
 * Serializes a game's save state and a story episode into one shared binary writer by walking each
 * object tree depth first. writeSave and writeEpisode are the entry points; they descend through
 * levels, exits, items, NPCs and props into the common entity header, commands, tiles and actions.
 * Every list is written as its size as an int followed by its elements, so a reader must consume
 * fields in exactly the same order and nesting. Both entry points append to the same writer, so
 * calling them on one instance puts their output back to back.
 */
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
 * Writes saves and episodes as a flat binary stream. There are no field names or markers, so the
 * order of writes is the format. Adding, removing or reordering a write shifts every value after
 * it.
 */
public class SaveWriter {
    /**
     * Written as the first int of both writeSave and writeEpisode.
     */
    int version = 4;

    /**
     * The only output target; every write method appends through it, so the sequence of calls
     * alone fixes the byte layout.
     */
    private DataWriter out = null;

    public SaveWriter(OutputStream stream) {
        // The DataOutputStream is created here and never exposed, so every byte of the format
        // comes from the write methods below.
        out = new DataWriter(new DataOutputStream(stream));
    }

    /**
     * Writes a type code picked by the first instanceof test that matches, then the target, parent
     * and value strings; a SetFlagAction, for example, becomes the int 2 followed by its three
     * strings. The codes 0 to 14 are fixed positions in the format, so renumbering them changes
     * how earlier files read back. Because the first match wins, test order matters for any action
     * that is an instance of more than one listed type.
     */
    private void writeAction(Action action) throws IOException {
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
            // An action of any other type writes nothing at all, not even a code.
            return;
        }

        // The three strings follow the code for every recognized type, whether or not that type
        // uses them.
        out.writeString(action.getTarget());
        out.writeString(action.getParent());
        out.writeString(action.getValue());
    }

    /**
     * Entity header first, then the current dialog node, then the tile list preceded by its count.
     */
    private void writeNpc(Npc npc) throws IOException {
        writeEntity(npc);

        out.writeInt(npc.getCurrentNode());
        // Each tile record nests its own action and option lists, so an NPC record's length varies
        // with its whole dialog tree.
        out.writeInt(npc.getTiles().size());
        for (int i = 0; i < npc.getTiles().size(); i++) {
            writeTile(npc.getTiles().get(i));
        }
    }

    /**
     * Flag before name; a reader must take the boolean first.
     */
    private void writeTag(Tag tag) throws IOException {
        out.writeBoolean(tag.isActive());
        out.writeString(tag.getName());
    }

    /**
     * Verb, noun and object as three strings; this is the key record for both command maps in
     * writeEntity.
     */
    private void writeCommand(Command command) throws IOException {
        out.writeString(command.getVerb());
        out.writeString(command.getNoun());
        out.writeString(command.getObject());
    }

    /**
     * Index, name and end flag, then the tile's action list and its dialog option list, each as a
     * count followed by records.
     */
    private void writeTile(Tile tile) throws IOException {
        out.writeInt(tile.getIndex());
        out.writeString(tile.getName());
        out.writeBoolean(tile.isEnd());

        out.writeInt(tile.getActions().size());
        for (int i = 0; i < tile.getActions().size(); i++) {
            writeAction(tile.getActions().get(i));
        }

        out.writeInt(tile.getOptions().size());
        for (int i = 0; i < tile.getOptions().size(); i++) {
            writeDialogOption(tile.getOptions().get(i));
        }
    }

    private void writeDialogOption(DialogOption option) throws IOException {
        out.writeInt(option.getIndex());
        out.writeString(option.getText());
        out.writeString(option.getTarget());
    }

    /**
     * Entity header, then x, width, height and image, then tags and actions. For a prop with two
     * tags and one action the tail is the int 2, two boolean-then-string tag pairs, the int 1, and
     * one action record.
     */
    private void writeProp(Prop prop) throws IOException {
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
            writeAction(prop.getActions().get(i));
        }
    }

    /**
     * Id, name and description; the same record serves writeSave's character list and
     * writeEpisode's single character.
     */
    private void writeCharacter(Character character) throws IOException {
        out.writeInt(character.getId());
        out.writeString(character.getName());
        out.writeString(character.getDescription());
    }

    /**
     * Field order is name, text, index, text-only flag, condition, distance; MapBuilder uses the
     * text as a linked level's name and the distance as a map link's length.
     */
    private void writeChoice(Choice choice) throws IOException {
        out.writeString(choice.getName());
        out.writeString(choice.getText());

        out.writeInt(choice.getIndex());
        out.writeBoolean(choice.isTextOnly());
        out.writeString(choice.getCondition());
        out.writeInt(choice.getDistance());
    }

    private void writeHint(Hint hint) throws IOException {
        out.writeInt(hint.getId());
        out.writeString(hint.getText());
    }

    /**
     * Common header written before the type-specific fields of every NPC, prop and item. Two map
     * sections follow it: commands with their response strings, and commands with their action
     * lists.
     */
    private void writeEntity(Header entity) throws IOException {
        out.writeString(entity.getName());
        out.writeString(entity.getDescription());
        out.writeBoolean(entity.isVisible());

        // A constant true fills a boolean slot the reader expects; it takes nothing from the
        // entity, but removing it shifts every later field.
        out.writeBoolean(true);

        out.writeInt(entity.getCommands().size());
        // Entries go out in the map's own iteration order, so if the map type does not fix an
        // order, equal maps may serialize with entries in different sequence.
        for (Map.Entry<Command, String> entry : entity.getCommands().entrySet()) {
            writeCommand(entry.getKey());
            out.writeString(entry.getValue());
        }

        out.writeInt(entity.getCommandActions().size());
        // Each entry is a command record, then its action count, then that many action records; an
        // empty action list still writes its command and a zero.
        for (Map.Entry<Command, ArrayList<Action>> entry : entity.getCommandActions().entrySet()) {
            writeCommand(entry.getKey());
            out.writeInt(entry.getValue().size());

            for (int i = 0; i < entry.getValue().size(); i++) {
                writeAction(entry.getValue().get(i));
            }
        }
    }

    private void writeItem(Item item) throws IOException {
        writeEntity(item);

        // Seven item fields in fixed order, then the counted tag list.
        out.writeBoolean(item.isPortable());
        out.writeBoolean(item.isUsable());
        out.writeInt(item.getWeight());
        out.writeInt(item.getValue());
        out.writeString(item.getLabel());
        out.writeBoolean(item.isHidden());
        out.writeInt(item.getCount());

        out.writeInt(item.getTags().size());
        for (int i = 0; i < item.getTags().size(); i++) {
            writeTag(item.getTags().get(i));
        }
    }

    /**
     * Name, cartridge, two constant zero ints and a constant true occupy fixed slots before the
     * level's own flags, strings and five counted lists: sequence solution, choices, items, NPCs
     * and props.
     */
    private void writeLevel(Level level) throws IOException {
        out.writeString(level.getName());
        out.writeString(level.getCartridge());
        out.writeInt(0);
        out.writeInt(0);
        out.writeBoolean(true);
        out.writeBoolean(level.isVisited());
        out.writeBoolean(level.isVisible());
        out.writeString(level.getSequenceSuccess());
        out.writeString(level.getSequenceFailure());

        // The sequence solution is written as bare strings preceded by their count.
        out.writeInt(level.getSequenceSolution().size());
        for (int i = 0; i < level.getSequenceSolution().size(); i++) {
            out.writeString(level.getSequenceSolution().get(i));
        }

        out.writeInt(level.getChoices().size());
        for (int i = 0; i < level.getChoices().size(); i++) {
            writeChoice(level.getChoices().get(i));
        }

        out.writeInt(level.getItems().size());
        for (int i = 0; i < level.getItems().size(); i++) {
            writeItem(level.getItems().get(i));
        }

        out.writeInt(level.getNpcs().size());
        for (int i = 0; i < level.getNpcs().size(); i++) {
            writeNpc(level.getNpcs().get(i));
        }

        out.writeInt(level.getProps().size());
        for (int i = 0; i < level.getProps().size(); i++) {
            writeProp(level.getProps().get(i));
        }
    }

    /**
     * Name, description and target strings, then the exit's counted action list.
     */
    private void writeExit(Exit exit) throws IOException {
        out.writeString(exit.getName());
        out.writeString(exit.getDescription());
        out.writeString(exit.getTarget());

        out.writeInt(exit.getActions().size());
        for (int i = 0; i < exit.getActions().size(); i++) {
            writeAction(exit.getActions().get(i));
        }
    }

    /**
     * Save layout: the version, the finished flag, the scene's location, turns and verb, then the
     * scene's items and then the characters, each list preceded by its count.
     */
    public void writeSave(World world) throws IOException {
        // The version goes first so a reader can check the format before anything else.
        out.writeInt(version);

        out.writeBoolean(world.isFinished());
        out.writeString(world.getScene().getLocation());
        out.writeInt(world.getScene().getTurns());
        out.writeString(world.getScene().getVerb());

        // Each item record is a full entity header plus item fields, so this section has no fixed
        // length per item.
        out.writeInt(world.getScene().getItems().size());
        for (int i = 0; i < world.getScene().getItems().size(); i++) {
            writeItem(world.getScene().getItems().get(i));
        }

        out.writeInt(world.getCharacters().size());
        for (int i = 0; i < world.getCharacters().size(); i++) {
            writeCharacter(world.getCharacters().get(i));
        }
    }

    /**
     * Episode layout: the version, the character, two constant trues, four constant zeros, the
     * levels, the exits, the chapter index, and then the hints.
     */
    public void writeEpisode(Chapter episode) throws IOException {
        out.writeInt(version);

        // Uses the same three-field record as entries in a save's character list.
        writeCharacter(episode.getCharacter());

        out.writeBoolean(true);
        out.writeBoolean(true);

        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);

        // Levels carry most of the episode's nested data: choices, items, NPCs with their tiles,
        // and props.
        out.writeInt(episode.getLevels().size());
        for (int i = 0; i < episode.getLevels().size(); i++) {
            writeLevel(episode.getLevels().get(i));
        }

        out.writeInt(episode.getExits().size());
        for (int i = 0; i < episode.getExits().size(); i++) {
            writeExit(episode.getExits().get(i));
        }

        // The chapter index is a single int with no elements after it; the hint count follows
        // directly.
        out.writeInt(episode.getIndex());
        out.writeInt(episode.getHints().size());
        for (int i = 0; i < episode.getHints().size(); i++) {
            writeHint(episode.getHints().get(i));
        }
    }
}
