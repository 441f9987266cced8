/*
 * Rebuilds World and Chapter objects from a binary stream read through DataReader, in which every
 * list is a count followed by that many records. readGame reads the world header, the scene items
 * and the characters; readEpisode reads one chapter with its levels, exits and hints. Each of the
 * two first stores a version in a field that readChoice and readLevel consult, so a chapter's own
 * version governs the records inside it. NPCs, items and props share the readCommon header, and
 * every action in the tree is built by readAction from a numeric type code.
 */
package app.story.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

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

import app.story.action.Action;
import app.story.action.AddEntryAction;
import app.story.action.ExitAction;
import app.story.action.HideAction;
import app.story.action.MoveToTopAction;
import app.story.action.NotifyAction;
import app.story.action.RemoveAction;
import app.story.action.RemoveByIdAction;
import app.story.action.ResetAction;
import app.story.action.SaveProgressAction;
import app.story.action.SendMessageAction;
import app.story.action.SetFlagAction;
import app.story.action.ShowAction;
import app.story.action.ShowCreditsAction;
import app.story.action.TriggerAction;
import app.story.action.UpdateEntryAction;

@SuppressWarnings("unused")
public class GameReader {

    private DataReader reader;
    /**
     * Holds the version from the latest readGame or readEpisode call. Until one of them runs it is
     * 0, so the version 3 and version 4 fields are treated as absent.
     */
    int version;

    public GameReader(InputStream input) {
        reader = new DataReader(new DataInputStream(input));
    }

    /**
     * Every action record has the same shape, a type code and three strings, whatever the type
     * uses. The strings are always read to keep the stream aligned: a ResetAction (type 8) still
     * consumes target, parent and value.
     */
    private Action readAction() throws IOException {
        Action action = null;
        int type = reader.readInt();
        String target = reader.readString();
        String parent = reader.readString();
        String value = reader.readString();
        // A code outside 0 to 14 matches no case and returns null, which callers pass on
        // unchanged.
        switch (type){
            case 0: action = new ShowAction(target);break;
            case 1: action = new RemoveAction(target);break;
            case 2: action = new SetFlagAction(target, parent);break;
            case 3: action = new SendMessageAction(target, parent, value);break;
            case 4: action = new TriggerAction(target);break;
            case 5: action = new HideAction(target);break;
            case 6: action = new AddEntryAction(target, parent, value);break;
            case 7: action = new UpdateEntryAction(target, parent, value);break;
            case 8: action = new ResetAction();break;
            case 9: action = new MoveToTopAction(target, parent);break;
            case 10: action = new NotifyAction(target, parent);break;
            case 11: action = new SaveProgressAction();break;
            case 12: action = new ExitAction();break;
            case 13: action = new ShowCreditsAction();break;
            // RemoveByIdAction parses target as an int in its constructor, so a non-numeric target
            // for code 14 throws while loading.
            case 14: action = new RemoveByIdAction(target);break;
        }
        return action;
    }

    /**
     * Record layout: the common header, the current dialog node, then the tiles.
     */
    private Npc readNpc() throws IOException {
        // The common header comes before the NPC-specific fields, as it does for items and props.
        Npc npc = new Npc();
        readCommon(npc);
        npc.setCurrentNode( reader.readInt() );
        int tiles = reader.readInt();
        for (int i=0; i < tiles; i++) {
            Tile tile = readTile();
            npc.getTiles().add(tile);
        }
        return npc;
    }

    private Tag readTag() throws IOException {
        Tag tag = new Tag();
        tag.setActive( reader.readBoolean() );
        tag.setName( reader.readString() );
        return tag;
    }

    /**
     * A command is always stored as three strings; the object string is present even for two-part
     * commands.
     */
    private Command readCommand() throws IOException {
        String verb = reader.readString();
        String noun = reader.readString();
        String object = reader.readString();
        Command command;
        // An empty object picks the two-part constructor. A command written with a null object
        // through DataWriter therefore also reads back without one.
        if(object.length() == 0) {
            command = new Command(verb, noun);
        } else {
            command = new Command(verb, noun, object);
        }
        return command;
    }

    /**
     * A tile record holds its index, name and end flag, then a counted list of actions, then a
     * counted list of dialog options.
     */
    private Tile readTile() throws IOException {
        Tile tile = new Tile();
        tile.setIndex( reader.readInt() );
        tile.setName( reader.readString() );
        tile.setEnd( reader.readBoolean() );
        int actions = reader.readInt();
        for (int i=0; i < actions; i++) {
            tile.getActions().add(readAction());
        }
        int options = reader.readInt();
        for (int i=0; i < options; i++) {
            tile.getOptions().add(readDialogOption());
        }
        return tile;
    }

    private DialogOption readDialogOption() throws IOException {
        DialogOption option = new DialogOption();
        option.setIndex( reader.readInt() );
        option.setText( reader.readString() );
        option.setTarget( reader.readString() );
        return option;
    }

    /**
     * After the common header come the x position, width, height and image, then counted tags and
     * counted actions.
     */
    private Prop readProp() throws IOException {
        Prop prop = new Prop();
        readCommon(prop);
        prop.setX( reader.readInt() );
        prop.setWidth( reader.readInt() );
        prop.setHeight( reader.readInt() );
        prop.setImage( reader.readString() );
        int tags = reader.readInt();
        for (int i=0; i < tags; i++) {
            Tag tag = readTag();
            prop.getTags().add(tag);
        }
        int actions = reader.readInt();
        for (int i=0; i < actions; i++) {
            Action action = readAction();
            prop.getActions().add(action);
        }
        return prop;
    }

    /**
     * Reads one chapter in this order: version, character, two flags and three counts, a list of
     * action names, levels, exits and, from version 3, the index and hints. The version read here
     * replaces the one from readGame, so levels and choices in this chapter follow the chapter's
     * own version.
     */
    public Chapter readEpisode() throws IOException {
        Chapter episode = new Chapter();
        version = reader.readInt();
        FirebaseCrashlytics.getInstance().log("loadEpisode version:" + version);
        Character character = readCharacter();
        episode.setCharacter(character);
        // These flags and counts are read to move the stream on to the action names; none of them
        // is kept on the chapter.
        boolean limit = reader.readBoolean();
        boolean packaged = reader.readBoolean();
        int property = reader.readInt();
        int item = reader.readInt();
        int location = reader.readInt();
        int actions = reader.readInt();
        // Each name is a length-prefixed string that is consumed and then dropped.
        for (int i=0; i < actions; i++) {
            String action = reader.readString();
        }
        int locations = reader.readInt();
        FirebaseCrashlytics.getInstance().log("load" + locations + " locations");
        for (int i=0; i < locations; i++) {
            Level place = readLevel();
            episode.getLevels().add(place);
        }
        FirebaseCrashlytics.getInstance().log("loaded locations");
        int exits = reader.readInt();
        for (int i=0; i < exits; i++) {
            Exit exit = readExit();
            episode.getExits().add(exit);
        }
        // The index and hints exist only from version 3. An older chapter keeps the defaults, and
        // its record ends after the exits.
        if(version >= 3) {
            int index = reader.readInt();
            episode.setIndex(index);
            int hints = reader.readInt();
            for (int i=0; i < hints; i++) {
                Hint hint = readHint();
                episode.getHints().add(hint);
            }
        }
        FirebaseCrashlytics.getInstance().log("loaded episode");
        return episode;
    }

    /**
     * A choice record is its name, text, index, text-only flag and condition string.
     */
    private Choice readChoice() throws IOException {
        Choice choice = new Choice();
        choice.setName( reader.readString() );
        choice.setText( reader.readString() );
        choice.setIndex( reader.readInt() );
        choice.setTextOnly( reader.readBoolean() );
        String condition = reader.readString();
        choice.setCondition(condition);
        // The distance is stored only from version 4; older files leave the Choice default.
        if(version >= 4) {
            int p = reader.readInt();
            choice.setDistance(p);
        }
        return choice;
    }

    /**
     * A hint is its integer id followed by its text; RemoveByIdAction later matches on that id.
     */
    private Hint readHint() throws IOException {
        Hint hint = new Hint();
        int id = reader.readInt();
        hint.setId( id );
        hint.setText( reader.readString() );
        return hint;
    }

    /**
     * Reads the header shared by NPCs, items and props: name, description, visibility, a second
     * flag, counted reactions and counted command groups of actions.
     */
    private void readCommon(Header entity) throws IOException {
        String name = reader.readString();
        String description = reader.readString();
        entity.setName(name);
        entity.setDescription(description);
        entity.setVisible(reader.readBoolean());
        reader.readBoolean(); //skipped
        // Each reaction is a command record followed by the text shown for it.
        int reactions = reader.readInt();
        for (int i=0; i < reactions; i++) {
            Command command = readCommand();
            String text = reader.readString();
            entity.addCommand(command, text);
        }
        int actions = reader.readInt();
        for (int i=0; i < actions; i++) {
            Command command = readCommand();
            // Each command is followed by its action count, and every action is registered under
            // that same command.
            int count = reader.readInt();
            for(int j=0; j < count; j++) {
                Action action = readAction();
                entity.addAction(command, action);
            }
        }
    }

    /**
     * After the common header an item stores its portable and usable flags, weight, value, label,
     * hidden flag and count, then its tags. An item has no action list of its own.
     */
    private Item readItem() throws IOException {
        Item item = new Item();
        readCommon(item);
        item.setPortable( reader.readBoolean() );
        item.setUsable( reader.readBoolean() );
        item.setWeight( reader.readInt() );
        item.setValue( reader.readInt() );
        item.setLabel( reader.readString() );
        item.setHidden( reader.readBoolean() );
        item.setCount( reader.readInt() );
        int tags = reader.readInt();
        for (int i=0; i < tags; i++) {
            Tag tag = readTag();
            item.getTags().add(tag);
        }
        return item;
    }

    /**
     * A level record is its name, cartridge, three further values, the visited flag (version 4
     * on), visibility, success and failure sequences, solution directions, then counted choices,
     * items, NPCs and props.
     */
    private Level readLevel() throws IOException {
        String name = reader.readString();
        FirebaseCrashlytics.getInstance().log("loadLocation:" + name);
        String cartridge = reader.readString();
        // unused fields
        reader.readInt();
        reader.readInt();
        reader.readBoolean();
        Level place = new Level(name, cartridge);
        // The visited flag exists only from version 4 and comes before the visibility flag.
        if(version >= 4) {
            place.setVisited(reader.readBoolean());
        }
        place.setVisible(reader.readBoolean());
        place.setSequenceSuccess( reader.readString() );
        place.setSequenceFailure( reader.readString() );
        int solution = reader.readInt();
        for (int i=0; i < solution; i++) {
            String direction = reader.readString();
            place.getSequenceSolution().add(direction);
        }
        int choices = reader.readInt();
        for (int i=0; i < choices; i++) {
            Choice choice = readChoice();
            place.getChoices().add(choice);
        }
        int items = reader.readInt();
        for (int i=0; i < items; i++) {
            Item item = readItem();
            place.getItems().add(item);
        }
        int npcs = reader.readInt();
        for (int i=0; i < npcs; i++) {
            Npc npc = readNpc();
            place.getNpcs().add(npc);
        }
        int props = reader.readInt();
        for (int i=0; i < props; i++) {
            Prop prop = readProp();
            place.getProps().add(prop);
        }
        return place;
    }

    /**
     * An exit is its name, description and target name, followed by a counted list of actions.
     */
    private Exit readExit() throws IOException {
        Exit exit = new Exit();
        exit.setName( reader.readString() );
        exit.setDescription( reader.readString() );
        exit.setTarget( reader.readString() );
        int actions = reader.readInt();
        for (int i=0; i < actions; i++) {
            Action action = readAction();
            exit.getActions().add(action);
        }
        return exit;
    }

    /**
     * Header order: version, finished flag (version 4 on), scene location, turns, verb, scene
     * items, then characters. Episodes are read separately afterwards.
     */
    public World readGame() throws IOException {
        World story = new World();
        // The version is stored before anything else. Of the records read here, only the finished
        // flag depends on it.
        version = reader.readInt();
        FirebaseCrashlytics.getInstance().log("load version:" + version);
        // Files before version 4 have no finished flag, and the world keeps its default.
        if(version >= 4) {
            boolean finished = reader.readBoolean();
            story.setFinished(finished);
        }
        story.getScene().setLocation( reader.readString() );
        story.getScene().setTurns( reader.readInt() );
        story.getScene().setVerb( reader.readString() );
        int items = reader.readInt();
        for (int i=0; i < items; i++) {
            Item item = readItem();
            story.getScene().getItems().add(item);
        }
        // The character count also sets how many chapters SaveManager reads after this world.
        int characters = reader.readInt();
        for (int i=0; i < characters; i++) {
            Character character = readCharacter();
            story.getCharacters().add(character);
        }
        return story;
    }

    /**
     * A character is its id, name and description; readEpisode reads the chapter's character from
     * the same record.
     */
    private Character readCharacter() throws IOException {
        Character character = new Character();
        character.setId( reader.readInt() );
        character.setName( reader.readString() );
        character.setDescription( reader.readString() );
        return character;
    }

}
