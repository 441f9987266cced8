/*
 * Connects a GameContext to a menu view callback: each user action goes to the game, then
 * refreshView redraws from the game's state. refreshView picks the screen from game.getView() and
 * fills location or story details for it. setView must run before anything that refreshes, because
 * view starts null and refreshView dereferences it. While suspended, refreshes do nothing;
 * clearing the flag triggers one catch-up refresh.
 */
package presenter;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import adventure.parser.GameContext;

public class MainPresenter {
    private GameContext game;
    private nz.co.drasadex.horror.View.MenuCallbacks view;
    private boolean suspended;

    public MainPresenter(Context context) {
        // Obtaining the analytics instance initializes it with this context; the returned object
        // is not kept.
        FirebaseAnalytics.getInstance(context);
        game = new GameContext(context);
    }

    private void showCurrentView() {
        switch (game.getView()) {
            case CREDITS_VIEW:
                view.showCredits();
                break;
            case LOCATION_VIEW:
                view.showLocation();
                break;
            case MAP_VIEW:
                view.showMap();
                break;
            case STORY_VIEW:
                view.showStory();
                break;
            case UNASSIGNED:
                // Only the menu state sets the continue button; view values with no case here
                // change nothing.
                view.setContinueVisible(game.isContinueVisible());
                break;
        }
    }

    private void showLocationDetails() {
        view.setLocationText(game.getCurrentLevel().getName());
        view.setMessages(game.getMessages());
        view.setButtonLabels(game.getOptions());
    }

    private void showStoryDetails() {
        view.setStoryHeading(game.getStory().getName());
        view.setStoryFooter(game.getStory().getTarget());
        view.setStoryText(game.getStory().getDescription());
    }

    public boolean canContinue() {
        return game.canContinue();
    }

    public void advance() {
        game.advance();
        refreshView();
    }

    public MapBuilder buildMap() {
        MapBuilder map = new MapBuilder();
        map.build(game);
        return map;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void restart() {
        game.restart();
        refreshView();
    }

    public void choose(String key) {
        game.choose(key);
        refreshView();
    }

    public void clearSelection() {
        game.clearSelection();
        refreshView();
    }

    public void saveGame() {
        // Saving changes nothing on screen, so no refresh follows.
        game.save();
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
        if (!suspended) {
            refreshView();
        }
    }

    public void setView(nz.co.drasadex.horror.View.MenuCallbacks view) {
        this.view = view;
        // Runs even while suspended, so a new view still gets its screen; refreshView then fills
        // details only when not suspended.
        showCurrentView();
        refreshView();
    }

    public void refreshView() {
        // update view when state changed
        if (!isSuspended()) {
            showCurrentView();
            switch (game.getView()) {
                case LOCATION_VIEW:
                    showLocationDetails();
                    break;
                case STORY_VIEW:
                    showStoryDetails();
                    break;
            }
        }
    }
}
