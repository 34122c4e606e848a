/*
 * Wraps one species row and gives its name text and add button. bind casts the given root to
 * LinearLayout and looks up both children by id; there is no inflate, so the row must already be
 * inflated.
 */
package ch.elvinix.florapp.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;

/**
 * One species row of the neophyte occurrence sheet (layout neophyte_occurrence_species_view).
 */
public final class NeophyteOccurrenceSpeciesViewBinding {
    /**
     * Set only through bind, from the cast root view.
     */
    private final LinearLayout rootView;
    public final TextView name;
    public final ImageButton add;

    private NeophyteOccurrenceSpeciesViewBinding(LinearLayout rootView, TextView name, ImageButton add) {
        this.rootView = rootView;
        this.name = name;
        this.add = add;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NeophyteOccurrenceSpeciesViewBinding bind(@NonNull View rootView) {
        return new NeophyteOccurrenceSpeciesViewBinding((LinearLayout) rootView, rootView.findViewById(R.id.name),
                rootView.findViewById(R.id.add));
    }
}
