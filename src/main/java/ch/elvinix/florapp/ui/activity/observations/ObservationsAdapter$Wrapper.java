/*
 * Looks up every child view that an observations list row needs and packs them into one binding
 * object, so the adapter can reuse these lookups when a row is recycled. The lookups run in a
 * fixed order, and the first one that yields null ends the chain, so the constructor throws and
 * names that view's resource. It also records the presence-status text color of the freshly
 * inflated row, which the adapter restores before each bind.
 */
package ch.elvinix.florapp.ui.activity.observations;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import ch.elvinix.florapp.R;
import ch.elvinix.florapp.databinding.ObservationsListItemBinding;
import ch.elvinix.florapp.ui.common.view.SpeciesThumbnail;

public final class ObservationsAdapter$Wrapper {

    public final ObservationsListItemBinding binding;

    public final int defaultTextColor;

    public ObservationsAdapter$Wrapper(View view) {
        // missingId always holds the ID of the lookup about to be checked, so a null result is
        // reported for exactly that view; for example, if the status image is absent, missingId is
        // R.id.status when the exception is built.
        int missingId = R.id.alt_name;
        TextView altName = view.findViewById(R.id.alt_name);
        if (altName != null) {
            missingId = R.id.name;
            TextView name = view.findViewById(R.id.name);
            if (name != null) {
                missingId = R.id.original_species;
                TextView originalSpecies = view.findViewById(R.id.original_species);
                if (originalSpecies != null) {
                    missingId = R.id.presence_status;
                    TextView presenceStatus = view.findViewById(R.id.presence_status);
                    if (presenceStatus != null) {
                        missingId = R.id.reference;
                        TextView reference = view.findViewById(R.id.reference);
                        if (reference != null) {
                            missingId = R.id.status;
                            ImageView status = view.findViewById(R.id.status);
                            if (status != null) {
                                missingId = R.id.survey;
                                TextView survey = view.findViewById(R.id.survey);
                                if (survey != null) {
                                    missingId = R.id.thumbnail;
                                    SpeciesThumbnail thumbnail = view.findViewById(R.id.thumbnail);
                                    if (thumbnail != null) {
                                        missingId = R.id.time;
                                        TextView time = view.findViewById(R.id.time);
                                        if (time != null) {
                                            // The root must be a LinearLayout; any other root type
                                            // makes this cast throw ClassCastException instead of
                                            // the NullPointerException below.
                                            View root = (LinearLayout) view;
                                            this.binding = new ObservationsListItemBinding((LinearLayout) root, altName, name, originalSpecies,
                                                    presenceStatus, reference, status, survey, thumbnail, time);
                                            // Read before any item is bound, so this is the color
                                            // the layout itself gives the presence-status text.
                                            defaultTextColor = presenceStatus.getCurrentTextColor();
                                            root.getContext().getColor(R.color.emphasized);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the stored ID into its
        // full resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }
}
