/*
 * Holds the map screen's child views, each found once by id in the inflated layout, so callers
 * reach them as fields instead of repeating lookups. inflate builds the view tree and passes its
 * root to the private constructor, which fills every field. getRoot returns that root so the
 * caller can attach it.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.activity.map.NeophyteOccurrenceView;

/**
 * The views of the map screen (layout map_activity).
 */
public final class MapActivityBinding {
    @NonNull
    private final RelativeLayout rootView;
    public final FragmentContainerView map;
    public final FragmentContainerView toolbar;
    public final FragmentContainerView occurrenceSectorInfo;
    public final FragmentContainerView knownLocationInfo;
    public final FragmentContainerView missionInfo;
    public final FragmentContainerView locationEditor;
    public final NeophyteOccurrenceView occurrenceInfo;
    public final ProgressBar loader;

    /**
     * findViewById searches the whole subtree and returns null for an id the layout lacks, so a
     * field can end up null without any error here.
     */
    private MapActivityBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        this.map = rootView.findViewById(R.id.map);
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.occurrenceSectorInfo = rootView.findViewById(R.id.occurrence_sector_info);
        this.knownLocationInfo = rootView.findViewById(R.id.known_location_info);
        this.missionInfo = rootView.findViewById(R.id.mission_info);
        this.locationEditor = rootView.findViewById(R.id.location_editor);
        this.occurrenceInfo = rootView.findViewById(R.id.occurrence_info);
        this.loader = rootView.findViewById(R.id.loader);
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the tree is left unattached. The cast throws
        // ClassCastException if the layout's root is not a RelativeLayout.
        return new MapActivityBinding((RelativeLayout) inflater.inflate(R.layout.map_activity, null, false));
    }
}
