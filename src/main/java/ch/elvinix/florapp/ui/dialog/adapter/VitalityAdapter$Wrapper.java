/*
 * Fills a two-line list row from a value. The variant field, fixed at construction, picks which
 * type the item is cast to and how its name and explanation are found. A null item shows
 * "undefined" with no second line, and withDescription can hide every explanation.
 */
package ch.elvinix.florapp.ui.dialog.adapter;

import android.view.View;
import android.widget.TextView;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.Aggregation;
import ch.elvinix.florapp.domain.model.Dominance;
import ch.elvinix.florapp.domain.model.SurveyType;
import ch.elvinix.florapp.domain.model.Vitality;
import ch.elvinix.florapp.domain.model.WoodDegradation;
import ch.elvinix.florapp.ui.common.adapter.ListWrapper;
import ch.elvinix.florapp.util.Util;

/**
 * Row of a value list: the value's name and, on a second line, its explanation. variant picks
 * the item type: 0 vitality, 1 aggregation, 2 dominance, 3 survey type, 4 wood degradation.
 */
public final class VitalityAdapter$Wrapper extends ListWrapper {
    public final int variant;
    public final TextView nameView;
    public final TextView descriptionView;
    /**
     * Set to false, this hides the explanation line even when a description exists.
     */
    public boolean withDescription = true;

    public VitalityAdapter$Wrapper(View view, int variant) {
        super(view);
        this.variant = variant;
        // The row layout needs views with ids text and text2.
        this.nameView = view.findViewById(R.id.text);
        this.descriptionView = view.findViewById(R.id.text2);
    }

    @Override
    public final void populate(Object item) {
        String name;
        String description;
        // Null is the undefined choice, whatever the variant.
        if (item == null) {
            name = context.getString(R.string.undefined);
            description = null;
        } else {
            switch (variant) {
                case 0:
                    name = Util.vitality(context, (Vitality) item);
                    description = Util.vitalityDescription(context, (Vitality) item);
                    break;
                case 1:
                    name = Util.aggregation(context, (Aggregation) item);
                    description = Util.aggregationDescription(context, (Aggregation) item);
                    break;
                case 2:
                    name = Util.dominance(context, (Dominance) item);
                    description = Util.dominanceDescription(context, (Dominance) item);
                    break;
                case 3:
                    name = Util.surveyType(context, (SurveyType) item);
                    description = Util.surveyTypeDescription(context, (SurveyType) item);
                    break;
                // The default branch covers 4 and any other variant, and the cast throws for an
                // item that is not a WoodDegradation.
                default:
                    WoodDegradation woodDegradation = (WoodDegradation) item;
                    // Wood degradation takes its name and description from the value itself rather
                    // than from Util.
                    name = woodDegradation.getName();
                    description = woodDegradation.getDescription();
            }
        }
        nameView.setText(name);
        descriptionView.setText(description);
        // A null description hides the second line, so an item with none takes one line.
        descriptionView.setVisibility(withDescription && description != null ? View.VISIBLE : View.GONE);
    }
}
