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

/**
 * Reads the little-endian game format: a header through readGame, then each episode through
 * readEpisode. The read order must match the writer field for field; one field too many or too few
 * shifts every value after it.
 */
@SuppressWarnings("unused")
public class GameReader {

    private DataReader reader;
    /**
     * Format version from the most recent readGame or readEpisode call; fields added in versions 3
     * and 4 depend on it.
     */
    int version;

    public GameReader(InputStream input) {
        reader = new DataReader(new DataInputStream(input));
    }

    /**
     * Every command stores type, target, parent and value, so all three strings are always
     * consumed, even when the action ignores them. An unknown type returns null.
     */
    private Action readCommand() throws IOException {
        Action action = null;
        int type = reader.readInt();
        String target = reader.readString();
        String parent = reader.readString();
        String value = reader.readString();
        // These type codes are part of the stored format; renumbering them changes how existing
        // files load.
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
            case 14: action = new RemoveByIdAction(target);break;
        }
        return action;
    }

    /**
     * Record layout: the common header, a count, then the tiles.
     */
    private Npc readChapter() throws IOException {
        Npc group = new Npc();
        readCommon(group);
        group.setCurrentNode( reader.readInt() );
        int tiles = reader.readInt();
        for (int i=0; i < tiles; i++) {
            Tile tile = readCharacter();
            group.getTiles().add(tile);
        }
        return group;
    }

    private Tag readSettings() throws IOException {
        Tag setting = new Tag();
        setting.setActive( reader.readBoolean() );
        setting.setName( reader.readString() );
        return setting;
    }

    /**
     * An empty third string selects the two-argument Command constructor.
     */
    private Command readLink() throws IOException {
        String a = reader.readString();
        String b = reader.readString();
        String c = reader.readString();
        Command link;
        if(c.length() == 0) {
            link = new Command(a, b);
        } else {
            link = new Command(a, b, c);
        }
        return link;
    }

    private Tile readCharacter() throws IOException {
        Tile tile = new Tile();
        tile.setIndex( reader.readInt() );
        tile.setName( reader.readString() );
        tile.setEnd( reader.readBoolean() );
        int actions = reader.readInt();
        for (int i=0; i < actions; i++) {
            tile.getActions().add(readCommand());
        }
        int options = reader.readInt();
        for (int i=0; i < options; i++) {
            tile.getOptions().add(readTrigger());
        }
        return tile;
    }

    private DialogOption readTrigger() throws IOException {
        DialogOption trigger = new DialogOption();
        trigger.setIndex( reader.readInt() );
        trigger.setText( reader.readString() );
        trigger.setTarget( reader.readString() );
        return trigger;
    }

    private Prop readSection() throws IOException {
        Prop section = new Prop();
        readCommon(section);
        section.setX( reader.readInt() );
        section.setWidth( reader.readInt() );
        section.setHeight( reader.readInt() );
        section.setImage( reader.readString() );
        int settings = reader.readInt();
        for (int i=0; i < settings; i++) {
            Tag setting = readSettings();
            section.getTags().add(setting);
        }
        int commands = reader.readInt();
        for (int i=0; i < commands; i++) {
            Action command = readCommand();
            section.getActions().add(command);
        }
        return section;
    }

    public Chapter readEpisode() throws IOException {
        Chapter episode = new Chapter();
        // Each episode carries its own version, which replaces the one set by readGame.
        version = reader.readInt();
        FirebaseCrashlytics.getInstance().log("loadEpisode version:" + version);
        Character character = readLocation();
        episode.setCharacter(character);
        // These values are read only to advance the stream and are then discarded.
        boolean limit = reader.readBoolean();
        boolean packaged = reader.readBoolean();
        int property = reader.readInt();
        int item = reader.readInt();
        int location = reader.readInt();
        int actions = reader.readInt();
        // The action strings are consumed and dropped.
        for (int i=0; i < actions; i++) {
            String action = reader.readString();
        }
        int locations = reader.readInt();
        FirebaseCrashlytics.getInstance().log("load" + locations + " locations");
        for (int i=0; i < locations; i++) {
            Level place = readPlace();
            episode.getLevels().add(place);
        }
        FirebaseCrashlytics.getInstance().log("loaded locations");
        int links = reader.readInt();
        for (int i=0; i < links; i++) {
            Exit target = readTag();
            episode.getExits().add(target);
        }
        // The chapter index and hints are present only from version 3 on; older episodes keep the
        // defaults.
        if(version >= 3) {
            int chapter = reader.readInt();
            episode.setIndex(chapter);
            int notes = reader.readInt();
            for (int i=0; i < notes; i++) {
                Hint note = readNote();
                episode.getHints().add(note);
            }
        }
        FirebaseCrashlytics.getInstance().log("loaded episode");
        return episode;
    }

    private Choice readOption() throws IOException {
        Choice option = new Choice();
        option.setName( reader.readString() );
        option.setText( reader.readString() );
        option.setIndex( reader.readInt() );
        option.setTextOnly( reader.readBoolean() );
        String condition = reader.readString();
        option.setCondition(condition);
        // The distance is stored only from version 4; older files leave the Choice default in place.
        if(version >= 4) {
            int p = reader.readInt();
            option.setDistance(p);
        }
        return option;
    }

    private Hint readNote() throws IOException {
        Hint note = new Hint();
        int id = reader.readInt();
        note.setId( id );
        note.setText( reader.readString() );
        return note;
    }

    /**
     * Shared prefix of item, npc and prop records: name, description, visibility, an ignored flag,
     * reactions, then action groups.
     */
    private void readCommon(Header entity) throws IOException {
        String name = reader.readString();
        String description = reader.readString();
        entity.setName(name);
        entity.setDescription(description);
        entity.setVisible(reader.readBoolean());
        reader.readBoolean(); //skipped
        int reactions = reader.readInt();
        for (int i=0; i < reactions; i++) {
            Command link = readLink();
            String text = reader.readString();
            entity.addCommand(link, text);
        }
        int actions = reader.readInt();
        for (int i=0; i < actions; i++) {
            Command link = readLink();
            // Each link is followed by its action count, and every action is registered under that
            // same link.
            int count = reader.readInt();
            for(int j=0; j < count; j++) {
                Action action = readCommand();
                entity.addAction(link, action);
            }
        }
    }

    private Item readScene() throws IOException {
        Item scene = new Item();
        readCommon(scene);
        scene.setPortable( reader.readBoolean() );
        scene.setUsable( reader.readBoolean() );
        scene.setWeight( reader.readInt() );
        scene.setValue( reader.readInt() );
        scene.setLabel( reader.readString() );
        scene.setHidden( reader.readBoolean() );
        scene.setCount( reader.readInt() );
        int settings = reader.readInt();
        for (int i=0; i < settings; i++) {
            Tag setting = readSettings();
            scene.getTags().add(setting);
        }
        return scene;
    }

    private Level readPlace() throws IOException {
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
        int aliases = reader.readInt();
        for (int i=0; i < aliases; i++) {
            String name2 = reader.readString();
            place.getSequenceSolution().add(name2);
        }
        int options = reader.readInt();
        for (int i=0; i < options; i++) {
            Choice option = readOption();
            place.getChoices().add(option);
        }
        int scene = reader.readInt();
        for (int i=0; i < scene; i++) {
            Item scene2 = readScene();
            place.getItems().add(scene2);
        }
        int groups = reader.readInt();
        for (int i=0; i < groups; i++) {
            Npc group = readChapter();
            place.getNpcs().add(group);
        }
        int sections = reader.readInt();
        for (int i=0; i < sections; i++) {
            Prop section = readSection();
            place.getProps().add(section);
        }
        return place;
    }

    private Exit readTag() throws IOException {
        Exit link = new Exit();
        link.setName( reader.readString() );
        link.setDescription( reader.readString() );
        link.setTarget( reader.readString() );
        int actions = reader.readInt();
        for (int i=0; i < actions; i++) {
            Action command = readCommand();
            link.getActions().add(command);
        }
        return link;
    }

    /**
     * Header order: version, finished flag (version 4 on), scene name, index, description, scene
     * items, then characters. Episodes are read separately afterwards.
     */
    public World readGame() throws IOException {
        World story = new World();
        version = reader.readInt();
        FirebaseCrashlytics.getInstance().log("load version:" + version);
        // The finished flag is stored only from version 4; older files leave the World default.
        if(version >= 4) {
            boolean finished = reader.readBoolean();
            story.setFinished(finished);
        }
        story.getScene().setLocation( reader.readString() );
        story.getScene().setTurns( reader.readInt() );
        story.getScene().setVerb( reader.readString() );
        int scene = reader.readInt();
        for (int i=0; i < scene; i++) {
            Item scene2 = readScene();
            story.getScene().getItems().add(scene2);
        }
        int locations = reader.readInt();
        for (int i=0; i < locations; i++) {
            Character location = readLocation();
            story.getCharacters().add(location);
        }
        return story;
    }

    /**
     * The same layout is used for an episode's own character.
     */
    private Character readLocation() throws IOException {
        Character location = new Character();
        location.setId( reader.readInt() );
        location.setName( reader.readString() );
        location.setDescription( reader.readString() );
        return location;
    }

}
