/*
 * Shows the credits screen and wires its buttons to outside links and back to the game. The host
 * activity, which must be MainActivity, supplies the shared presenter in attachGame, called from
 * both onAttach and onActivityCreated; each call makes the presenter refresh the view, and
 * onViewCreated refreshes again once the view exists. The store buttons try a market: intent first
 * and fall back to a web store address if no app handles it. The social buttons go straight
 * through openUrl, and the main menu button only calls clearSelection on the presenter.
 */
package nz.co.drasadex.horror.View;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import presenter.MainPresenter;

import nz.co.drasadex.horror.R;

public class CreditsFragment extends Fragment
{
    /**
     * Set by attachGame; stays null until the fragment is attached to a non-null activity.
     */
    MainPresenter gameController;

    /**
     * Opens the address in whatever app handles ACTION_VIEW for it. NO_HISTORY keeps that app's
     * screen out of the history once the user leaves it, and NEW_DOCUMENT with MULTIPLE_TASK open
     * it as a separate task rather than inside this one.
     */
    private void openUrl(String url)
    {
        Uri webpage = Uri.parse(url);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(webIntent);
    }

    /**
     * The cast requires the host to be MainActivity; a null activity is skipped and leaves
     * gameController unchanged.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_credits, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if(gameController != null)
        {
            gameController.refreshView();
        }

        Button horror2Button = getActivity().findViewById(R.id.horror2_button);
        horror2Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Uri webpage = Uri.parse("market://details?id=com.example.horror2a");
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                // A market: link needs an installed store app; without one, startActivity throws
                // ActivityNotFoundException and the catch retries with the web store address for
                // the same package.
                try
                {
                    startActivity(webIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.example.horror2a")));
                }
            }
        });

        Button rateButton2 = getActivity().findViewById(R.id.rate_button_2);
        rateButton2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Uses this app's own package name, so the button opens the rating page for
                // whichever build is installed.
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

        ImageButton facebookButton = getActivity().findViewById(R.id.facebook_button);
        facebookButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openUrl("https://www.facebook.com/examplestudio");
            }
        });

        ImageButton twitterButton = getActivity().findViewById(R.id.twitter_button);
        twitterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openUrl("https://twitter.com/example_studio");
            }
        });

        Button mainMenuButton = getActivity().findViewById(R.id.main_menu_button);
        mainMenuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The click does nothing but call clearSelection on the shared presenter.
                gameController.clearSelection();
            }
        });
    }
}
