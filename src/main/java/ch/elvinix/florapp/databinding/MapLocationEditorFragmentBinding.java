/*
 * Exposes the location editor panel's coordinate and accuracy texts, the accuracy group and the
 * cancel and save buttons as fields. inflate always inflates without attaching. It adds the root
 * to parent itself when asked, then delegates to bind, which casts the root to LinearLayout and
 * looks up each child by id.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;

/**
 * The views of the map's panel for changing a position.
 */
public final class MapLocationEditorFragmentBinding {
    @NonNull
    private final LinearLayout rootView;
    public final TextView coordinate;
    public final LinearLayout accuracyGroup;
    public final TextView accuracyLabel;
    public final TextView accuracy;
    public final Button cancel;
    public final Button save;

    private MapLocationEditorFragmentBinding(LinearLayout rootView, TextView coordinate, LinearLayout accuracyGroup,
                                             TextView accuracyLabel, TextView accuracy, Button cancel, Button save) {
        this.rootView = rootView;
        this.coordinate = coordinate;
        this.accuracyGroup = accuracyGroup;
        this.accuracyLabel = accuracyLabel;
        this.accuracy = accuracy;
        this.cancel = cancel;
        this.save = save;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapLocationEditorFragmentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false still gives the root layout params from parent
        // for its layout_* attributes, while attachment is left to the next step.
        View root = inflater.inflate(R.layout.map_location_editor_fragment, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapLocationEditorFragmentBinding bind(@NonNull View rootView) {
        // A missing id yields a null field rather than an exception. A root that is not a
        // LinearLayout throws ClassCastException.
        return new MapLocationEditorFragmentBinding((LinearLayout) rootView, rootView.findViewById(R.id.coordinate),
                rootView.findViewById(R.id.accuracy_group), rootView.findViewById(R.id.accuracy_label),
                rootView.findViewById(R.id.accuracy), rootView.findViewById(R.id.cancel), rootView.findViewById(R.id.save));
    }
}
