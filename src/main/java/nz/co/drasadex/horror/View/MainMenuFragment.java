/*
 * Runs the main menu: starting a new game, continuing a saved one, opening the store rating page
 * and muting the music. The presenter comes from MainActivity on attach. MainActivity reports
 * whether a save exists through setHasSave, and the flag is kept here so the continue button can
 * be shown or hidden whenever the view is built. Both game actions first ask the presenter
 * canContinue() and show a storage warning instead when it returns false.
 */
package nz.co.drasadex.horror.View;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import presenter.MainPresenter;

import nz.co.drasadex.horror.R;

public class MainMenuFragment extends Fragment
{
    private MainPresenter gameController;
    /**
     * Cached so that a value set before the view exists is still applied in onViewCreated; it also
     * decides whether New Game asks for confirmation.
     */
    private boolean hasSave;

    /**
     * Advances only when canContinue() allows it; otherwise an alert with a single OK button is
     * shown, and its null listener just dismisses it.
     */
    private void continueGame()
    {
        if(!gameController.canContinue())
        {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Insufficient Storage");
            alertDialog.setMessage("There is not enough internal storage available. Please free more space on your device before continuing your game.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener)null);
            alertDialog.show();
        }
        else
        {
            gameController.advance();
        }
    }

    /**
     * Checks run in order: the canContinue() warning first, then, only if a save exists, a YES/NO
     * confirmation before overwriting it. With no save, restart() happens at once, and choosing NO
     * just dismisses the dialog.
     */
    private void newGame()
    {
        if(!gameController.canContinue())
        {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Insufficient Storage");
            alertDialog.setMessage("There is not enough internal storage available. Please free more space on your device before starting a new game.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener)null);
            alertDialog.show();
        }
        else
        {
            if(hasSave)
            {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("Save Game Exists");
                alertDialog.setMessage("The existing save game will be overwritten. Are you sure?");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        gameController.restart();
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", (DialogInterface.OnClickListener)null);
                alertDialog.show();
            }
            else
            {
                gameController.restart();
            }
        }
    }

    /**
     * The cast requires the host to be MainActivity; refreshView is called on each attach so the
     * presenter can push its current state.
     */
    private void attachGame(Activity activity)
    {
        if(activity != null)
        {
            MainActivity mainActivity = (MainActivity)activity;
            gameController = mainActivity.getGameController();
            gameController.refreshView();
        }
    }

    /**
     * May be called before the view exists: the flag is stored first, and the button is updated
     * only if both the activity and the button can be found. GONE removes the button from the
     * layout, so the remaining buttons close up the space.
     */
    public void setHasSave(boolean hasSaveGame)
    {
        hasSave = hasSaveGame;
        Activity activity = getActivity();
        if(activity != null)
        {
            Button continueGameButton = activity.findViewById(R.id.continue_game_button);
            if(continueGameButton != null)
            {
                continueGameButton.setVisibility(hasSave?View.VISIBLE:View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        attachGame(getActivity());
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        attachGame(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_main_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Button newGameButton = getActivity().findViewById(R.id.new_game_button);
        newGameButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                newGame();
            }
        });

        Button continueGameButton = getActivity().findViewById(R.id.continue_game_button);
        continueGameButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                continueGame();
            }
        });
        // Applies the stored flag here because setHasSave may have run before this view existed.
        continueGameButton.setVisibility(hasSave?View.VISIBLE:View.GONE);

        Button rateButton = getActivity().findViewById(R.id.rate_button);
        rateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A market: link is tried first; if no app can handle it, the catch opens the web
                // store page for the same package.
                Uri webpage = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                try
                {
                    startActivity(webIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
            }
        });

        Button muteButton = getActivity().findViewById(R.id.mute_button);
        muteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The label is read back from the player after toggling, so it shows MUTE while
                // music plays and UNMUTE otherwise, even if the toggle failed.
                MainActivity mainActivity = (MainActivity)getActivity();
                mainActivity.toggleMusic();
                muteButton.setText(mainActivity.isMusicPlaying()?"MUTE":"UNMUTE");
            }
        });
    }
}
