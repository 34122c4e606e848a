/*
 * Renders a list row for one of six model types, chosen by the integer variant given at
 * construction. The constructor looks up the row's text view once, and populate then casts each
 * item according to variant. Host and accompanying-tree items show their plain name. The other
 * four types show "code name" with the code in bold. A null item shows the undefined string.
 */
package ch.elvinix.florapp.ui.activity.hosts;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.AccompanyingTree;
import ch.elvinix.florapp.domain.model.Host;
import ch.elvinix.florapp.domain.model.LandscapeStructure;
import ch.elvinix.florapp.domain.model.MicroHabitat;
import ch.elvinix.florapp.domain.model.SoilType;
import ch.elvinix.florapp.domain.model.Substrate;
import ch.elvinix.florapp.ui.common.adapter.ListWrapper;

/**
 * One row wrapper serves several item types; variant picks the cast in populate, so it must
 * match the adapter's item type or a ClassCastException follows.
 */
public final class HostAdapter$Wrapper extends ListWrapper {
    // Selects which model type this wrapper renders
    public final int variant;
    public final TextView nameView;

    /**
     * The row view must contain views with ids text and text2, since findViewById returns null for
     * a missing id and the setVisibility call would then throw.
     */
    public HostAdapter$Wrapper(View view, int variant) {
        super(view);
        this.variant = variant;
        // Every branch binds nameView to the text view and hides text2; variant 0 falls into
        // default. So variant changes nothing in the layout and only matters in populate.
        switch (variant) {
            case 1:
                this.nameView = view.findViewById(R.id.text);
                view.findViewById(R.id.text2).setVisibility(View.GONE);
                return;
            case 2:
                this.nameView = view.findViewById(R.id.text);
                view.findViewById(R.id.text2).setVisibility(View.GONE);
                return;
            case 3:
                this.nameView = view.findViewById(R.id.text);
                view.findViewById(R.id.text2).setVisibility(View.GONE);
                return;
            case 4:
                this.nameView = view.findViewById(R.id.text);
                view.findViewById(R.id.text2).setVisibility(View.GONE);
                return;
            case 5:
                this.nameView = view.findViewById(R.id.text);
                view.findViewById(R.id.text2).setVisibility(View.GONE);
                return;
            default:
                this.nameView = view.findViewById(R.id.text);
                view.findViewById(R.id.text2).setVisibility(View.GONE);
                return;
        }
    }

    /**
     * A null item passes any of these casts and reaches the undefined-string branch, while a
     * non-null item of the wrong type fails at the cast.
     */
    @Override
    public final void populate(Object item) {
        switch (this.variant) {
            case 0:
                Host host = (Host) item;
                if (host != null) {
                    this.nameView.setText(host.getName());
                    return;
                } else {
                    this.nameView.setText(R.string.undefined);
                    return;
                }
            case 1:
                LandscapeStructure landscapeStructure = (LandscapeStructure) item;
                if (landscapeStructure != null) {
                    // Code and name are joined by one space, so code "A1" with name "Meadow" gives
                    // "A1 Meadow".
                    SpannableString landscapeStructureName = new SpannableString(landscapeStructure.getCode() + " " + landscapeStructure.getName());
                    // The bold span runs from index 0 to the code's length, so with code "A1" only
                    // "A1" is bold. getCode() is read a second time, so it must return the same
                    // string as above for the span to match the prefix.
                    landscapeStructureName.setSpan(new StyleSpan(Typeface.BOLD), 0, landscapeStructure.getCode().length(), 0);
                    this.nameView.setText(landscapeStructureName);
                    return;
                }
                this.nameView.setText(R.string.undefined);
                return;
            case 2:
                MicroHabitat microHabitat = (MicroHabitat) item;
                if (microHabitat != null) {
                    SpannableString microHabitatName = new SpannableString(microHabitat.getCode() + " " + microHabitat.getName());
                    microHabitatName.setSpan(new StyleSpan(Typeface.BOLD), 0, microHabitat.getCode().length(), 0);
                    this.nameView.setText(microHabitatName);
                    return;
                }
                this.nameView.setText(R.string.undefined);
                return;
            case 3:
                AccompanyingTree accompanyingTree = (AccompanyingTree) item;
                if (accompanyingTree != null) {
                    this.nameView.setText(accompanyingTree.getName());
                    return;
                } else {
                    this.nameView.setText(R.string.undefined);
                    return;
                }
            case 4:
                SoilType soilType = (SoilType) item;
                if (soilType != null) {
                    // Same bold-code layout as above, built with SpannableStringBuilder rather
                    // than SpannableString.
                    SpannableStringBuilder soilTypeName = new SpannableStringBuilder(soilType.getCode() + " " + soilType.getName());
                    soilTypeName.setSpan(new StyleSpan(Typeface.BOLD), 0, soilType.getCode().length(), 0);
                    this.nameView.setText(soilTypeName);
                    return;
                }
                this.nameView.setText(R.string.undefined);
                return;
            default:
                // Reached for variant 5 and for any value not matched above, so such rows must
                // receive Substrate items or null.
                Substrate substrate = (Substrate) item;
                if (substrate != null) {
                    SpannableStringBuilder substrateName = new SpannableStringBuilder(substrate.getCode() + " " + substrate.getName());
                    substrateName.setSpan(new StyleSpan(Typeface.BOLD), 0, substrate.getCode().length(), 0);
                    this.nameView.setText(substrateName);
                    return;
                }
                this.nameView.setText(R.string.undefined);
                return;
        }
    }
}
