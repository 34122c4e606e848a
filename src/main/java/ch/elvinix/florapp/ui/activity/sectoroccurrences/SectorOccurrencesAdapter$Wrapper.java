/*
 * Holds the views of one occurrence row and the occurrence currently bound to it, so a recycled
 * row can be refilled without repeated view lookups. The adapter stores one instance as the row's
 * tag and reassigns the occurrence on each bind.
 */
package ch.elvinix.florapp.ui.activity.sectoroccurrences;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.Occurrence;
import ch.elvinix.florapp.util.Util;

public final class SectorOccurrencesAdapter$Wrapper {
    public final TextView altNameView;
    public final View view;
    public final ImageView infoButton;
    public final TextView nameView;
    /**
     * Reassigned on every bind; the click listener reads it at click time, so a click acts on the
     * occurrence the row shows now.
     */
    public Occurrence occurrence;
    public final TextView yearView;

    public SectorOccurrencesAdapter$Wrapper(View view) {
        this.view = view;
        this.nameView = view.findViewById(R.id.name);
        this.altNameView = view.findViewById(R.id.alt_name);
        this.yearView = view.findViewById(R.id.year);
        this.infoButton = view.findViewById(R.id.info);
        // Opens the species' information page, when the shown occurrence's species has one.
        this.infoButton.setOnClickListener(v -> {
            if (occurrence != null && occurrence.getSpecies().getInfoUrl() != null) {
                Util.openUrlInBrowser(v.getContext(), occurrence.getSpecies().getInfoUrl());
            }
        });
    }
}
