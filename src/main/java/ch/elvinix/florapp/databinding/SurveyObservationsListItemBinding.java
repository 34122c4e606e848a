/*
 * Gives typed access to one row of the survey_observations_list_item layout, a LinearLayout with
 * fourteen child views, among them a SpeciesThumbnail and a Button. inflate creates a row and
 * passes its root to bind, which resolves each child by id and hands it to the constructor. Unlike
 * the other bindings, the root is kept private and reached only through getRoot.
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
import ch.elvinix.florapp.ui.common.view.SpeciesThumbnail;

public final class SurveyObservationsListItemBinding {
    /**
     * Private, so getRoot is the only way to reach the row's root; the NonNull annotation is not
     * enforced at runtime, so a null root passed to the constructor is stored as given.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * aggregation, vitality and dominance each have a matching _value field; the two views of a
     * pair are separate lookups, and nothing here links them.
     */
    public final TextView aggregation;

    public final TextView aggregationValue;

    public final TextView altName;

    /**
     * dominance is a Button while the other labels are TextViews; the layout must declare
     * R.id.dominance as a Button or a subclass, or the cast in bind fails.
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

    public SurveyObservationsListItemBinding(LinearLayout rootView, TextView aggregation,
            TextView aggregationValue, TextView altName, Button dominance, TextView dominanceValue,
            TextView layer, TextView name, TextView originalSpecies, TextView reference,
            TextView status, TextView taxonGroup, SpeciesThumbnail thumbnail, TextView vitality,
            TextView vitalityValue) {
        this.rootView = rootView;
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

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SurveyObservationsListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SurveyObservationsListItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // If parent is an AdapterView such as ListView, attachToParent must be false, since
        // AdapterView.addView throws UnsupportedOperationException; passing the parent still gives
        // the row LayoutParams from it.
        View root = inflater.inflate(R.layout.survey_observations_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurveyObservationsListItemBinding bind(@NonNull View rootView) {
        // Arguments follow the constructor's alphabetical order. Most are TextViews, so a
        // misplaced one compiles but fills the wrong field, and a missing id leaves its field
        // null.
        return new SurveyObservationsListItemBinding((LinearLayout) rootView, rootView.findViewById(R.id.aggregation), rootView.findViewById(R.id.aggregation_value), rootView.findViewById(R.id.alt_name), rootView.findViewById(R.id.dominance), rootView.findViewById(R.id.dominance_value), rootView.findViewById(R.id.layer), rootView.findViewById(R.id.name), rootView.findViewById(R.id.original_species), rootView.findViewById(R.id.reference), rootView.findViewById(R.id.status), rootView.findViewById(R.id.taxon_group), rootView.findViewById(R.id.thumbnail), rootView.findViewById(R.id.vitality), rootView.findViewById(R.id.vitality_value));
    }
}
