/*
 * Fragment that inflates the map layout, fetches the shared presenter from its host activity,
 * hands the presenter's map to the map view and forwards map button clicks to the presenter as
 * choices.
 */
package nz.co.drasadex.horror.View;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import nz.co.drasadex.horror.R;
import presenter.MainPresenter;

/**
 * Wrapper class for a Map View.
 */
public class MapFragment extends Fragment {
    MainPresenter controller;

    /**
     * Called from onAttach, onActivityCreated and onViewCreated, so the map is rebuilt each time;
     * the host must be a MainActivity or the cast fails.
     */
    private void bindActivity(Activity activity) {
        if (activity != null) {
            controller = ((MainActivity) activity).getGameController();

            // Looked up through the activity; when the view is not found yet the map is simply not
            // set.
            MapView map_view = getActivity().findViewById(R.id.map_view);
            if (map_view != null) {
                map_view.setMap(controller.buildMap());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        bindActivity(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bindActivity(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button map_button = getActivity().findViewById(R.id.map_button);
        if (map_button != null){
            map_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's label itself is the choice passed to the presenter.
                    controller.choose(map_button.getText().toString());
                }
            });
        }

        bindActivity(getActivity());
    }
}
