package ch.elvinix.florapp.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.elvinix.florapp.ui.common.view.SpeciesThumbnail;

/**
 * Fields are final. The constructor checks no argument for null.
 */
public final class SurveyObservationsListItemBinding {
    public final TextView aggregation;

    public final TextView aggregationValue;

    public final TextView altName;

    /**
     * Declared as Button, whereas aggregation and vitality are TextView. Each of the three has its
     * own TextView for the value.
     */
    public final Button dominance;

    public final TextView dominanceValue;

    public final TextView layer;

    public final TextView name;

    public final TextView originalSpecies;

    public final TextView reference;

    public final TextView status;

    public final TextView taxonGroup;

    public final SpeciesThumbnail thumbnail;

    public final TextView vitality;

    public final TextView vitalityValue;

    /**
     * Arguments after rootView follow the field order. Twelve of them are TextView, so misordering
     * them still compiles.
     */
    public SurveyObservationsListItemBinding(LinearLayout rootView, TextView aggregation,
            TextView aggregationValue, TextView altName, Button dominance, TextView dominanceValue,
            TextView layer, TextView name, TextView originalSpecies, TextView reference,
            TextView status, TextView taxonGroup, SpeciesThumbnail thumbnail, TextView vitality,
            TextView vitalityValue) {
        this.aggregation = aggregation;
        this.aggregationValue = aggregationValue;
        this.altName = altName;
        this.dominance = dominance;
        this.dominanceValue = dominanceValue;
        this.layer = layer;
        this.name = name;
        this.originalSpecies = originalSpecies;
        this.reference = reference;
        this.status = status;
        this.taxonGroup = taxonGroup;
        this.thumbnail = thumbnail;
        this.vitality = vitality;
        this.vitalityValue = vitalityValue;
    }
}
