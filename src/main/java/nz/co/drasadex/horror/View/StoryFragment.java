/*
 * Fragment that shows a story heading, body text and one choice button, taking the presenter from
 * its host activity and forwarding button clicks to it. The presenter is asked to refresh the view
 * on attach, on activity creation and after the layout is inflated; the public setters update
 * widgets found through the activity.
 */
package nz.co.drasadex.horror.View;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import nz.co.drasadex.horror.R;
import presenter.MainPresenter;

public class StoryFragment extends Fragment {
    MainPresenter controller;

    /**
     * The host must be a MainActivity; each bind also asks the presenter to refresh.
     */
    private void bindActivity(Activity activity) {
        if (activity != null) {
            controller = ((MainActivity) activity).getGameController();
            controller.refreshView();
        }
    }

    /**
     * Does nothing when detached or when the button is not found; the same guard applies to the
     * other setters.
     */
    public void setStoryButtonText(String btnText) {
        Activity activity =  getActivity();
        if (activity != null) {
            final Button story_button = activity.findViewById(R.id.story_button);
            if (story_button != null) {
                // Shown in upper case, so the click handler below sends the upper-cased label to
                // choose.
                story_button.setText(btnText.toUpperCase());
            }
        }
    }

    public void setHeadingText(String text) {
        Activity activity =  getActivity();
        if (activity != null) {
            final TextView heading_text = activity.findViewById(R.id.heading_text);
            if (heading_text != null) {
                heading_text.setText(text);
            }
        }
    }

    public void setStoryText(String text) {
        Activity activity =  getActivity();
        if (activity != null) {
            final TextView story_text = activity.findViewById(R.id.story_text);
            if (story_text != null) {
                story_text.setText(text);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindActivity(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bindActivity(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_story, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button story_button = getActivity().findViewById(R.id.story_button);
        if (story_button != null){
            story_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.choose(story_button.getText().toString());
                }
            });
        }
        // Uses the controller bound in onAttach, which runs before this callback.
        controller.refreshView();
    }
}
