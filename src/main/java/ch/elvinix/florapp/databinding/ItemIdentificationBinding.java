/*
 * Binds one row of identification suggestions: a thumbnail, two names, a status, a hint, a numeric
 * score and its graphic. bind finds the seven children by id under the root and passes them to the
 * constructor, which stores them. getRoot gives the row back to the caller.
 */
package ch.elvinix.florapp.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.activity.identification.IdentificationScoreView;
import ch.elvinix.florapp.ui.common.view.SpeciesThumbnail;

/**
 * The views of item_identification: a suggested species with its hint and score.
 */
public final class ItemIdentificationBinding {
    public final LinearLayout rootView;

    public final SpeciesThumbnail thumbnail;

    public final TextView name;

    public final TextView altName;

    public final TextView status;

    public final TextView hint;

    public final TextView score;

    public final IdentificationScoreView scoreImage;

    public ItemIdentificationBinding(LinearLayout rootView, SpeciesThumbnail thumbnail, TextView name, TextView altName,
                                     TextView status, TextView hint, TextView score, IdentificationScoreView scoreImage) {
        this.rootView = rootView;
        this.thumbnail = thumbnail;
        this.name = name;
        this.altName = altName;
        this.status = status;
        this.hint = hint;
        this.score = score;
        this.scoreImage = scoreImage;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemIdentificationBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout for the cast. findViewById takes its return type from
        // the matching constructor parameter, so a view with the right id but a different class
        // throws ClassCastException here.
        return new ItemIdentificationBinding((LinearLayout) rootView, rootView.findViewById(R.id.thumbnail),
                rootView.findViewById(R.id.name), rootView.findViewById(R.id.alt_name), rootView.findViewById(R.id.status),
                rootView.findViewById(R.id.hint), rootView.findViewById(R.id.score), rootView.findViewById(R.id.score_image));
    }
}
