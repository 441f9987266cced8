/*
 * Manages numbered save files in app-private storage, and loads the bundled story assets. Saves
 * use the slots save_0.dat to save_99.dat. saveGame writes the slot after the highest existing one
 * and prunes older slots, while loadLatest reads the highest slot and falls back to lower ones
 * when a file fails to load. Each save, like the asset set, holds a world followed by one chapter
 * per character.
 */
package app.story.io;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import adventure.parser.Chapter;
import adventure.parser.Character;
import adventure.parser.World;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SaveManager {

    private Context context;

    public SaveManager(Context context) {
        this.context = context;
    }

    private boolean hasFile(String name) {
        File file = context.getFileStreamPath(name);
        return file != null && file.exists();
    }

    /**
     * Returns the free bytes on the data partition, multiplied as longs: 1000 free blocks of 4096
     * bytes give 4096000.
     */
    public static long getFreeSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    private World loadGame(String fileName) throws IOException {
        FirebaseCrashlytics.getInstance().log("load game: " + fileName);
        // One reader serves the whole file, reading the world and then one chapter per character
        // in list order. The file is closed even when a read throws.
        try (FileInputStream input = context.openFileInput(fileName)) {
            GameReader reader = new GameReader(input);
            World story = reader.readGame();
            for(Character character : story.getCharacters()) {
                FirebaseCrashlytics.getInstance().log("load ep");
                Chapter episode = reader.readEpisode();
                story.getChapters().add(episode);
            }
            FirebaseCrashlytics.getInstance().log("loaded");
            return story;
        }
    }

    private String savePath(int i) {
        return "save_" + i + ".dat";
    }

    private void renameFile(String from, String to) {
        context.getFileStreamPath(from).renameTo(context.getFileStreamPath(to));
    }

    public boolean hasEnoughSpace() {
        // The limit is 10 MiB, 10485760 bytes, and exactly that much free space counts as not
        // enough.
        return getFreeSpace() > 10 * 1024 * 1024;
    }

    public World loadDefault() {
        AssetManager assets = context.getAssets();
        // core.dat holds the world, and each character's chapter comes from a separate asset named
        // after that character with .epi added. Any read failure returns null rather than a
        // partial world.
        try (InputStream core = assets.open("core.dat")) {
            GameReader reader = new GameReader(core);
            World story = reader.readGame();
            for(Character character : story.getCharacters()) {
                String name = character.getName() + ".epi";
                try (InputStream episodeInput = assets.open(name)) {
                    GameReader episodeReader = new GameReader(episodeInput);
                    Chapter episode = episodeReader.readEpisode();
                    story.getChapters().add(episode);
                }
            }
            return story;
        } catch (IOException e) {
            return null;
        }
    }

    public int findLatestSave() {
        // Scanning down from 99 returns the highest slot that exists, even with gaps below it, or
        // -1 when no slot exists.
        for (int i = 99; i >= 0; i--) {
            String saveName = savePath(i);
            if(hasFile(saveName)) {
                FirebaseCrashlytics.getInstance().log("Latest save: " + i);
                return i;
            }
        }
        return -1;
    }

    public World loadLatest() {
        // A save that throws IOException while loading is recorded and deleted. The loop then
        // retries with the next highest slot until one loads or none remain.
        do {
            int saveIndex = findLatestSave();
            if(saveIndex == -1) {
                return null;
            }
            String saveFile = savePath(saveIndex);
            try {
                return loadGame(saveFile);
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                context.deleteFile(saveFile);
            }
        } while (true);
    }

    public boolean hasSave() {
        return findLatestSave() != -1;
    }

    public void saveGame(World world) throws IOException {
        int saveIndex = findLatestSave() + 1;
        // When slot 99 is the latest there is no free slot, so the saves are compacted: slot 99 is
        // renamed to slot 0 and slots 2 to 99 are deleted.
        if (saveIndex == 100) {
            FirebaseCrashlytics.getInstance().log("max saves");
            saveIndex--;
            renameFile(savePath(saveIndex), savePath(0));
            for (int i = 2; i < 100; i++) {
                String saveFile = savePath(i);
                if(hasFile(saveFile)) {
                    context.deleteFile(saveFile);
                }
            }
            // the previous latest save now sits in slot 0, the new one follows it
            saveIndex = 1;
        }
        String latest = savePath(saveIndex);
        writeGame(world, latest);
        // Keeps at most the newest eleven slots: after slot 15 is written, slots 0 to 4 are
        // deleted.
        for (int i = 0; i < saveIndex - 10; i++) {
            String saveFile = savePath(i);
            if(hasFile(saveFile)) {
                context.deleteFile(saveFile);
            }
        }
    }

    public void writeGame(World world, String fileName) throws IOException {
        FirebaseCrashlytics.getInstance().log("save game: " + fileName);
        // Replaces any existing file with this name.
        try (FileOutputStream output = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            SaveWriter writer = new SaveWriter(output);
            writer.writeSave(world);
            // loadGame reads one chapter per character, so the chapter list should match the
            // character list in count and order for the file to read back.
            for(Chapter episode : world.getChapters()) {
                FirebaseCrashlytics.getInstance().log("save ep");
                writer.writeEpisode(episode);
            }
        }
        FirebaseCrashlytics.getInstance().log("saved");
    }

}
