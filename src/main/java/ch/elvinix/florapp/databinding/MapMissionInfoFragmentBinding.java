/*
 * Wraps an already inflated mission info panel and exposes its name and info texts, close and
 * details buttons and favourite checkbox. Only bind is offered, so the caller inflates the view
 * and passes its root in.
 */
package ch.elvinix.florapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;

/**
 * The views of the map's panel for a selected mission.
 */
public final class MapMissionInfoFragmentBinding {
    @NonNull
    private final LinearLayout rootView;
    public final TextView name;
    public final TextView info;
    public final ImageButton close;
    public final Button details;
    public final CheckBox favorite;

    /**
     * Private, so bind is the only way to obtain an instance.
     */
    private MapMissionInfoFragmentBinding(LinearLayout rootView, TextView name, TextView info, ImageButton close,
                                          Button details, CheckBox favorite) {
        this.rootView = rootView;
        this.name = name;
        this.info = info;
        this.close = close;
        this.details = details;
        this.favorite = favorite;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapMissionInfoFragmentBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout, or the cast throws ClassCastException. When an id is
        // absent, its child lookup returns null, which is stored as is.
        return new MapMissionInfoFragmentBinding((LinearLayout) rootView, rootView.findViewById(R.id.name),
                rootView.findViewById(R.id.info), rootView.findViewById(R.id.close),
                rootView.findViewById(R.id.details), rootView.findViewById(R.id.favorite));
    }
}
