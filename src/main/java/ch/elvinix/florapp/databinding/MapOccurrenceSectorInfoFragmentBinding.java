/*
 * Wraps an already inflated occurrence sector panel and exposes its name and info texts, its close
 * button and the occurrences and statistics buttons. There is no inflate: callers inflate the
 * layout themselves and hand its root to bind, which is the only way to obtain an instance.
 */
package ch.elvinix.florapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;

/**
 * The views of the map's panel for a selected occurrence sector.
 */
public final class MapOccurrenceSectorInfoFragmentBinding {
    @NonNull
    private final LinearLayout rootView;
    public final TextView name;
    public final TextView info;
    public final ImageButton close;
    public final Button occurrences;
    public final Button statistics;

    private MapOccurrenceSectorInfoFragmentBinding(LinearLayout rootView, TextView name, TextView info, ImageButton close,
                                                   Button occurrences, Button statistics) {
        this.rootView = rootView;
        this.name = name;
        this.info = info;
        this.close = close;
        this.occurrences = occurrences;
        this.statistics = statistics;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapOccurrenceSectorInfoFragmentBinding bind(@NonNull View rootView) {
        // Casting to LinearLayout throws ClassCastException for any other root type. Ids missing
        // from the tree leave the matching fields null instead of failing.
        return new MapOccurrenceSectorInfoFragmentBinding((LinearLayout) rootView, rootView.findViewById(R.id.name),
                rootView.findViewById(R.id.info), rootView.findViewById(R.id.close),
                rootView.findViewById(R.id.occurrences), rootView.findViewById(R.id.statistics));
    }
}
