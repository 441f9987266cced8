/*
 * Hosts the game's screens as fragments in one container, plays looping background music, and
 * implements MenuCallbacks so the presenter can switch screens and push text into them. The
 * presenter lives in a static field, so it outlives any single activity instance; onCreate creates
 * it only once, binds each new activity to it with setView, and the fragments fetch it through
 * getGameController. The main menu stays in the container while any other screen is added above it
 * with a back stack entry, and popping that entry returns to the menu. Pausing or stopping saves
 * the game and suspends the presenter; starting or resuming lifts the suspension.
 */
package nz.co.drasadex.horror.View;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import adventure.parser.Message;

import presenter.MainPresenter;

import java.util.ArrayList;

import nz.co.drasadex.horror.R;

public class MainActivity extends Activity implements MenuCallbacks
{
    MainMenuFragment mainMenuFragment;
    LocationFragment locationFragment;
    StoryFragment storyFragment;
    CreditsFragment creditsFragment;
    MapFragment mapFragment;
    /**
     * Static, so a recreated activity reuses the same presenter, state included, instead of
     * building a new one.
     */
    static MainPresenter gameController;
    private MediaPlayer mediaPlayer;

    /**
     * Pops a single back stack entry when the top fragment in the container is anything but the
     * menu; with the menu already on top it does nothing. popBackStack is asynchronous, so the
     * change happens on a later pass of the main thread.
     */
    private void returnToMainMenu()
    {
        if(!isFinishing())
        {
            FirebaseCrashlytics.getInstance().log("backToMainMenu");

            FragmentManager fragmentManager = getFragmentManager();
            Fragment currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);
            if(!(currentFragment instanceof MainMenuFragment))
            {
                FirebaseCrashlytics.getInstance().log("backToMainMenu popBackStack");
                fragmentManager.popBackStack();
            }
        }
    }

    /**
     * Skipped when this instance is already registered under the tag, so asking for the current
     * screen again adds nothing. Otherwise the pop from returnToMainMenu is queued before this
     * add, so the previous screen is removed and the new one lands on top of the menu, with its
     * own back stack entry for the next return.
     */
    private void showFragment(Fragment fragment, String tag)
    {
        if(!isFinishing())
        {
            FirebaseCrashlytics.getInstance().log("showFragment entered");

            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager.findFragmentByTag(tag) != fragment)
            {
                FirebaseCrashlytics.getInstance().log("changing fragment: " + tag);
                returnToMainMenu();

                FragmentTransaction fragmentTransaction =
                        fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.fragment_container, fragment, tag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }

            FirebaseCrashlytics.getInstance().log("showFragment done.");
        }
    }

    @Override
    public void showLocation()
    {
        showFragment(locationFragment,"LOCATION");
    }

    @Override
    public void showStory()
    {
        showFragment(storyFragment,"STORY");
    }

    @Override
    public void showCredits()
    {
        showFragment(creditsFragment,"CREDITS");
    }

    @Override
    public void setLocationText(String text)
    {
        locationFragment.setLocationText(text);
    }

    @Override
    public void setStoryText(String text)
    {
        storyFragment.setStoryText(text);
    }

    @Override
    public void showMap()
    {
        showFragment(mapFragment,"MAP");
    }

    @Override
    public void setMessages(ArrayList<Message> messages)
    {
        locationFragment.setMessages(messages);
    }

    @Override
    public void setButtonLabels(ArrayList<String> buttonLabels)
    {
        locationFragment.setButtonLabels(buttonLabels);
    }

    @Override
    public void setStoryHeading(String text)
    {
        storyFragment.setHeadingText(text);
    }

    /**
     * Besides updating the menu's continue button, this always sends the user back toward the
     * menu.
     */
    @Override
    public void setContinueVisible(boolean visible)
    {
        mainMenuFragment.setHasSave(visible);
        returnToMainMenu();
    }

    @Override
    public void setStoryFooter(String text)
    {
        storyFragment.setStoryButtonText(text);
    }

    public Context getActivityContext()
    {
        return this;
    }

    public MainPresenter getGameController()
    {
        return gameController;
    }

    private void stopMusic()
    {
        if(mediaPlayer != null)
        {
            try
            {
                mediaPlayer.stop();
            }
            catch(Exception e)
            {
                //ignore attempts to stop audio if it isn't valid
            }
        }
    }

    public boolean isMusicPlaying()
    {
        return (mediaPlayer != null && mediaPlayer.isPlaying());
    }

    /**
     * After stop(), a MediaPlayer must be prepared again before start() will play, which is why
     * unmuting calls prepare() first. Exceptions are swallowed, so a failed toggle fails silently.
     */
    public void toggleMusic()
    {
        if(mediaPlayer != null)
        {
            boolean wasMuted = !isMusicPlaying();
            try
            {
                if(wasMuted)
                {
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }
                else
                {
                    mediaPlayer.stop();
                }
            }
            catch(Exception e)
            {
                //ignore attempts to change audio if it isn't valid
            }
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            // Interact with Window's WindowInsetController here.
            if(getWindow() != null)
            {
                WindowInsetsController insetsController = getWindow().getInsetsController();
                if(insetsController != null)
                {
                    insetsController.hide(WindowInsets.Type.statusBars());
                    insetsController.hide(WindowInsets.Type.navigationBars());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //saved fragment state is deliberately not restored
        super.onCreate(null);

        // Music starts with the activity; pauseGame stops it and nothing here restarts it, so
        // after a pause it plays again only through toggleMusic.
        mediaPlayer = MediaPlayer.create(this, R.raw.sadness_inside);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();

        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        mainMenuFragment = new MainMenuFragment();
        locationFragment = new LocationFragment();
        storyFragment = new StoryFragment();
        creditsFragment = new CreditsFragment();
        mapFragment = new MapFragment();

        // The menu goes in with replace and no back stack entry, which makes it the base that
        // returnToMainMenu pops back to.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, mainMenuFragment)
                .commit();

        if(gameController == null)
        {
            gameController = new MainPresenter(getActivityContext());
        }
        // Rebinding matters when the presenter survived from an earlier activity, so its callbacks
        // reach this instance and its fragments.
        gameController.setView(this);
        FirebaseCrashlytics.getInstance().log("activity created");
    }

    /**
     * Runs from both onPause and onStop, so leaving the app normally saves the game twice.
     */
    private void pauseGame()
    {
        stopMusic();
        gameController.setSuspended(true);
        gameController.saveGame();
        gameController.clearSelection();
    }

    @Override
    protected void onPause()
    {
        FirebaseCrashlytics.getInstance().log("onPause");
        pauseGame();
        super.onPause();
        FirebaseCrashlytics.getInstance().log("onPause done");
    }

    @Override
    protected void onResume()
    {
        FirebaseCrashlytics.getInstance().log("onResume");
        super.onResume();
        gameController.setSuspended(false);
        FirebaseCrashlytics.getInstance().log("onResume done");
    }

    @Override
    protected void onStart()
    {
        FirebaseCrashlytics.getInstance().log("onStart");
        super.onStart();
        gameController.setSuspended(false);
        FirebaseCrashlytics.getInstance().log("onStart done");
    }
    @Override
    protected void onStop()
    {
        FirebaseCrashlytics.getInstance().log("onStop");
        pauseGame();
        super.onStop();
        FirebaseCrashlytics.getInstance().log("onStop done.");
    }

    @Override
    protected void onDestroy()
    {
        // Each new activity creates its own player, so this one's is released with it.
        mediaPlayer.release();
        // With the field null, stopMusic, toggleMusic and isMusicPlaying all become no-ops for
        // this instance.
        mediaPlayer = null;
        super.onDestroy();
    }
}
