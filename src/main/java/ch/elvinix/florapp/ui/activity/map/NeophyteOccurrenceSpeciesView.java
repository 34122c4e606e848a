/*
 * Shows one neophyte occurrence species as a single styled text. The species name comes first in
 * bold, then an optional alternative name. After that comes each observation's timestamp in the
 * accent colour, followed by whichever presence, abundance and control lines it has. Its add
 * button reports the current species to a listener set from outside.
 */
package ch.elvinix.florapp.ui.activity.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.databinding.NeophyteOccurrenceSpeciesViewBinding;
import ch.elvinix.florapp.domain.model.NeophyteReportOccurrence.OccurrenceSpecies;
import ch.elvinix.florapp.util.SpannableBuilder;
import ch.elvinix.florapp.util.Util;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.text.StringsKt;

public final class NeophyteOccurrenceSpeciesView extends RelativeLayout {
    public final NeophyteOccurrenceSpeciesViewBinding binding;
    public @Nullable OccurrenceSpecies occurrenceSpecies;
    public @Nullable OnAddClickListener onAddClickListener;

    public NeophyteOccurrenceSpeciesView(Context context) {
        this(context, null);
    }

    public NeophyteOccurrenceSpeciesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated without attaching so it can be added explicitly and then bound; the binding
        // holds the child views used below.
        var view = LayoutInflater.from(context)
                .inflate(R.layout
                        .neophyte_occurrence_species_view, this, false);
        addView(view);
        binding = NeophyteOccurrenceSpeciesViewBinding.bind(view);

        // The species and listener are read when the click happens, so setting either later still
        // takes effect. With no listener the click does nothing, and a null species is passed on
        // as is.
        binding.add.setOnClickListener(v -> {
            if (onAddClickListener != null) {
                onAddClickListener.onAddClicked(occurrenceSpecies);
            }
        });
    }

    public @Nullable OccurrenceSpecies getOccurrenceSpecies() {
        return occurrenceSpecies;
    }

    public void setOccurrenceSpecies(@Nullable OccurrenceSpecies occurrenceSpecies) {
        this.occurrenceSpecies = occurrenceSpecies;

        // The whole text is rebuilt on each non-null call and replaces what the name view held.
        if (occurrenceSpecies != null) {
            var builder = new SpannableBuilder();

            var species = occurrenceSpecies.getSpecies();

            builder.append(species.getName(), new SpannableBuilder.Bold());
            // A null or whitespace-only alternative name adds no line.
            if (species.getAltName() != null && !StringsKt.isBlank(species.getAltName())) {
                builder.append("\n").append(species.getAltName());
            }

            final var color = getContext().getColor(R.color.accent);
            // Pattern is day.month.year with 24-hour time to the second, in the device's default
            // locale; a fresh formatter is made each call, so no instance is shared.
            final var format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());

            for (var observation : occurrenceSpecies.getObservations()) {
                builder
                        .append("\n")
                        .append(format.format(observation.getDate()), new SpannableBuilder.Addon(color));
                // Each optional field adds its own line only when present, so one observation
                // contributes between one and four lines.
                if (observation.getPresence() != null) {
                    builder
                            .append("\n")
                            .append(Util.presence(getContext(), observation.getPresence()));
                }
                if (observation.getAbundance() != null) {
                    builder
                            .append("\n")
                            .append(Util.abundance(getContext(), observation.getAbundance()));
                }
                if (observation.getControl() != null) {
                    builder
                            .append("\n")
                            .append(getContext().getString(R.string.map_neophyte_occurrence_control))
                            .append(" ")
                            .append(Util.control(getContext(), observation.getControl()));
                }
            }

            binding.name.setText(builder.getSpannable());
        }
    }

    public @Nullable OnAddClickListener getOnAddClickListener() {
        return onAddClickListener;
    }

    public void setOnAddClickListener(@Nullable OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    /**
     * Told when the row's add button is clicked, with the row's species.
     */
    public interface OnAddClickListener {
        void onAddClicked(OccurrenceSpecies occurrenceSpecies);
    }
}
