/*
 * Shows the current location: a text line, a scrolling list of messages and a 3 by 3 grid of
 * action buttons built in code. The presenter, fetched from MainActivity on attach, pushes content
 * in through setLocationText, setMessages and setButtonLabels, and gets the chosen button's text
 * back through choose. The buttons exist only after onViewCreated, so label updates that arrive
 * earlier change nothing; this is why the presenter is asked to refresh once the grid is built.
 * Text and message updates do nothing while the fragment has no activity.
 */
package nz.co.drasadex.horror.View;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import adventure.parser.Message;
import adventure.parser.MessageType;

import presenter.MainPresenter;

import java.util.ArrayList;

import nz.co.drasadex.horror.R;

public class LocationFragment extends Fragment
{
    /**
     * Filled in row-major order by onViewCreated, so index 0 is the top-left button and index 8
     * the bottom-right; setButtonLabels matches labels to these indexes.
     */
    private ArrayList<Button> actionButtons;
    private MainPresenter gameController;

    public LocationFragment()
    {
        actionButtons = new ArrayList<>();
    }

    /**
     * Casts the host to MainActivity to reach the shared presenter and asks it to refresh; a null
     * activity leaves gameController as it was.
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
     * The density factor keeps its fraction and the result is rounded: 240dpi gives 1.5, so 32dp
     * becomes 48px, and 480dpi gives 3, so it becomes 96px.
     */
    public int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = getActivity().getApplicationContext().getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Labels beyond the button count are ignored, and a missing or empty label hides its button
     * with INVISIBLE, so the button still holds its grid cell. For example, three labels show
     * buttons 0 to 2 and hide the other six. Labels are shown upper-cased, and since clicks send
     * the button text, choose receives the upper-cased form.
     */
    public void setButtonLabels(ArrayList<String> buttonLabels)
    {
        for(int i=0;i!=actionButtons.size();i++)
        {
            if(i < buttonLabels.size() && !buttonLabels.get(i).isEmpty())
            {
                actionButtons.get(i).setVisibility(View.VISIBLE);
                actionButtons.get(i).setText(buttonLabels.get(i).toUpperCase());
            }
            else
            {
                actionButtons.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setLocationText(String text)
    {
        Activity activity = getActivity();
        if(activity != null)
        {
            TextView locationTextView = activity.findViewById(R.id.location_text);
            if (locationTextView != null)
            {
                locationTextView.setText(text);
            }
        }
    }

    public void setMessages(ArrayList<Message> messages)
    {
        Activity activity = getActivity();
        if(activity != null)
        {
            LinearLayout layout = activity.findViewById(R.id.messages_layout);
            if (layout != null)
            {
                // Each call rebuilds the list from scratch, so only the messages passed in this
                // call remain shown.
                layout.removeAllViews();

                boolean firstMessage = true;
                for (Message message : messages)
                {
                    TextView tv = new TextView(activity);
                    tv.setText(message.getText());
                    // getDimensionPixelSize has already converted to pixels, so the size is
                    // applied in PX units to avoid scaling it a second time.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size));
                    tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                    // Every message but the first gets a 32dp gap above it.
                    if (!firstMessage)
                    {
                        tv.setPadding(0, dpToPx(32), 0, 0);
                    }
                    firstMessage = false;

                    if (message.getType() == MessageType.PLAYER_ACTION)
                    {
                        // Player actions are indented, and this padding replaces the one set
                        // above, so they get the 32dp gap even when they are first in the list.
                        tv.setPadding(getResources().getDimensionPixelSize(R.dimen.action_indent), dpToPx(32), 0, 0);
                        tv.setTextColor(Color.WHITE);
                    }
                    if (message.getType() == MessageType.ENGINE_MESSAGE)
                    {
                        tv.setTextColor(Color.DKGRAY);
                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    }
                    layout.addView(tv);
                }
            }

            ScrollView scrollView = activity.findViewById(R.id.scroll_view);
            if (scrollView != null)
            {
                // Posting delays the scroll until after the new views are laid out; scrolling at
                // once would use the old content height and stop short of the last message.
                scrollView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout buttonTable = getActivity().findViewById(R.id.button_table);
        // Clearing first keeps the list to the nine buttons of the current view when the view is
        // created again.
        actionButtons.clear();
        for(int row=0;row<3;row++)
        {
            LinearLayout buttonRow = new LinearLayout(getActivity());
            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            buttonRow.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            for(int column=0;column<3;column++)
            {
                Button newButton = new AutoSizeButton(getActivity());
                newButton.setText("Button");
                newButton.setLayoutParams(new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                // Clicks on the same button within 500 ms of its previous click are dropped, which
                // guards against a double tap making the same choice twice.
                newButton.setOnClickListener(new ThrottledClickListener(500)
                {
                    @Override
                    public void onThrottledClick(View view)
                    {
                        gameController.choose(((Button)view).getText().toString());
                    }
                });
                actionButtons.add(newButton);
                buttonRow.addView(newButton);
            }
            buttonTable.addView(buttonRow,new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }

        if(gameController != null)
        {
            gameController.refreshView();
        }
    }
}
