/*
 * Plays the app from a script inside a single Robolectric test and prints a text picture of the
 * screen after each step. play() boots the activity through start(), then passes each label to
 * tap(), which acts and then lets the main looper run through idle(). screen() reads the current
 * fragment, its visible buttons, the music state, any open dialog and any launched activity. All
 * helpers share the static controller, which start() replaces, so every lookup after a RESTART
 * reaches the new activity.
 */
package nz.co.drasadex.horror.View;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import nz.co.drasadex.horror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: builds MainActivity under Robolectric (the host) and taps the buttons named in
 * -Dtaps, comma-separated. Host words: PAUSE, RESUME, RESTART (a new process: a new activity and no
 * presenter in memory, files kept) and DRAG (pans the map). -Dfree sets the device's free space in
 * MiB, -Dpng the picture to save at the end. Prints what the screen shows after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Play
{
    static ActivityController<MainActivity> controller;

    /** The host's part: the device's free space in MiB and the music's media info, then the app. */
    static MainActivity start(int freeMiB)
    {
        // Free, available and total block counts are all set equal, so the device reports an empty
        // disk of that size; 256 blocks of 4 KiB make one MiB, so the default 1024 gives 262144
        // blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), freeMiB * 256, freeMiB * 256, freeMiB * 256);
        // ShadowMediaPlayer can only prepare sources it has info for, so the raw track is
        // registered with a 600000 ms (ten minute) duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://nz.co.drasadex.horror/" + R.raw.sadness_inside),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Clearing the static field means the new activity keeps no game controller from an
        // earlier one, which is what makes RESTART act like a fresh process.
        MainActivity.gameController = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        idle();
        return controller.get();
    }

    static void idle()
    {
        // Advances the paused main looper's clock by 600 ms, running every task posted or delayed
        // within that window, so short animations and delayed posts finish before the screen is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static AlertDialog dialog()
    {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog stays recorded after it is dismissed, so it only counts while it is
        // still showing.
        return d != null && d.isShowing() ? d : null;
    }

    static Fragment top()
    {
        // screen() calls getClass() on this result, so a fragment must always be present in the
        // container.
        return controller.get().getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String label(View b)
    {
        // ImageButton has no text, so its content description serves as its label; any other view
        // is cast to Button, which holds for everything buttons() collects.
        CharSequence name = b instanceof ImageButton ? b.getContentDescription() : ((Button) b).getText();
        return String.valueOf(name);
    }

    static void buttons(View v, List<View> out)
    {
        // A hidden or gone view hides its whole subtree, so its children are never visited.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // ImageButton is not a subclass of Button, so both checks are needed.
        if (v instanceof Button || v instanceof ImageButton) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                buttons(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static List<View> buttons()
    {
        List<View> out = new ArrayList<>();
        buttons(top().getView(), out);
        return out;
    }

    static String text(int id)
    {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    static List<String> messages()
    {
        List<String> out = new ArrayList<>();
        ViewGroup log = controller.get().findViewById(R.id.messages_layout);
        for (int i = 0; i < log.getChildCount(); i++) {
            out.add(((TextView) log.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /** A host word, a dialog button or a button on the screen; false when none has that label. */
    static boolean tap(String label)
    {
        MainActivity a = controller.get();
        // Host words must match exactly in upper case, while dialog and screen buttons are matched
        // without regard to case.
        switch (label) {
            case "PAUSE": controller.pause().stop(); break;
            case "RESUME": controller.restart().resume(); break;
            case "RESTART":
                // start() idles and returns by itself, so this case skips the shared idle at the
                // end.
                controller.pause().stop().destroy();
                start(Integer.getInteger("free", 1024));
                return true;
            case "DRAG":
                View map = a.findViewById(R.id.map_view);
                if (map == null) {
                    return false;
                }
                // Every event shares one timestamp, and the finger moves from (100,100) to
                // (160,40), which is 60 px right and 60 px up.
                long t = SystemClock.uptimeMillis();
                map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
                map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 160, 40, 0));
                map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 160, 40, 0));
                break;
            default:
                // While a dialog shows, only its positive and negative buttons are tried, and the
                // screen behind it is never searched.
                AlertDialog d = dialog();
                if (d != null) {
                    for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                        Button b = d.getButton(which);
                        if (b != null && b.getText().toString().equalsIgnoreCase(label)) {
                            b.performClick();
                            idle();
                            return true;
                        }
                    }
                    return false;
                }
                View found = null;
                // The loop keeps the last match, so when two buttons share a label, the later one
                // in depth-first order is clicked.
                for (View b : buttons()) {
                    if (label(b).equalsIgnoreCase(label)) {
                        found = b;
                    }
                }
                if (found == null) {
                    return false;
                }
                found.performClick();
        }
        idle();
        return true;
    }

    static String screen()
    {
        MainActivity a = controller.get();
        StringBuilder s = new StringBuilder();
        Fragment f = top();
        if (f instanceof LocationFragment) {
            s.append("LOCATION: ").append(text(R.id.location_text)).append('\n');
            for (String m : messages()) {
                s.append("  | ").append(m).append('\n');
            }
        }
        else if (f instanceof StoryFragment) {
            s.append("STORY: ").append(text(R.id.heading_text)).append("\n  | ").append(text(R.id.story_text)).append('\n');
        }
        else {
            // Any other fragment prints as its class name with "Fragment" removed, in upper case;
            // a class named SettingsFragment would print SETTINGS.
            s.append(f.getClass().getSimpleName().replace("Fragment", "").toUpperCase()).append('\n');
        }
        s.append("  buttons:");
        for (View b : buttons()) {
            s.append(" [").append(label(b)).append(']');
        }
        s.append("\n  music: ").append(a.isMusicPlaying() ? "playing" : "stopped");
        AlertDialog d = dialog();
        if (d != null) {
            s.append("\n  DIALOG: ").append(shadowOf(d).getTitle()).append(" - ").append(shadowOf(d).getMessage());
        }
        // Reading the next started activity removes it from the queue, so each launch is printed
        // only once, by the first screen() after it.
        Intent opened = shadowOf(a).getNextStartedActivity();
        if (opened != null) {
            s.append("\n  opened: ").append(opened.getData());
        }
        return s.toString();
    }

    @Test
    public void play() throws Exception
    {
        start(Integer.getInteger("free", 1024));
        System.out.println("== start\n" + screen());
        // Splitting an empty property yields one empty string, which the blank check skips.
        for (String label : System.getProperty("taps", "").split(",")) {
            if (!label.trim().isEmpty()) {
                boolean ok = tap(label.trim());
                System.out.println("== " + label.trim() + (ok ? "" : " (no such button)") + "\n" + screen());
            }
        }
        String png = System.getProperty("png");
        if (png != null) {
            View root = controller.get().getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; at xhdpi one dp is two pixels, so
            // the 360dp width becomes 720 pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== saved " + png);
        }
    }
}
