/*
 * Holds one row of the habitat analysis list. The constructor looks up the row's child views by
 * id, fails with a NullPointerException naming the first one missing, and fixes the score label
 * text from the adapter's useCount flag. populate then fills the views from a
 * HabitatAnalyzer.Habitat and keeps it in item for the info button.
 */
package ch.elvinix.florapp.ui.activity.habitatanalysis;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import ch.elvinix.florapp.R;
import ch.elvinix.florapp.databinding.HabitatAnalysisListItemBinding;
import ch.elvinix.florapp.domain.HabitatAnalyzer;
import ch.elvinix.florapp.ui.common.adapter.ListWrapper;
import ch.elvinix.florapp.util.Util;



public final class HabitatAdapter$Wrapper extends ListWrapper {
    /**
     * Last habitat passed to populate; null until the first populate, and read by the info click
     * listener.
     */
    public HabitatAnalyzer.Habitat item;
    public final HabitatAnalysisListItemBinding binding;
    /**
     * Chosen once per wrapper: the quantity string when useCount is true, the score string
     * otherwise.
     */
    public final String scoreLabel;

    public HabitatAdapter$Wrapper(View view, boolean useCount) {
        super(view);
        // Id of the child view being looked up, reported if it is missing
        int missingId = R.id.alt_name;
        TextView altNameView = view.findViewById(R.id.alt_name);
        if (altNameView != null) {
            missingId = R.id.info;
            View infoView = (ImageView) view.findViewById(R.id.info);
            if (infoView != null) {
                missingId = R.id.name;
                TextView nameView = view.findViewById(R.id.name);
                if (nameView != null) {
                    missingId = R.id.score;
                    TextView scoreView = view.findViewById(R.id.score);
                    if (scoreView != null) {
                        missingId = R.id.score_label;
                        TextView scoreLabelView = view.findViewById(R.id.score_label);
                        if (scoreLabelView != null) {
                            // The root view itself must be a LinearLayout; any other type throws
                            // ClassCastException here.
                            LinearLayout root = (LinearLayout) view;
                            this.binding = new HabitatAnalysisListItemBinding(root, altNameView, infoView, nameView, scoreView, scoreLabelView);
                            Context context = root.getContext();
                            this.scoreLabel = useCount ? context.getString(R.string.habitat_analysis_quantity)
                                    : context.getString(R.string.habitat_analysis_score);
                            // The listener reads the item field at click time, so a recycled row
                            // opens the URL of the habitat it currently shows, not of the one it
                            // was created with.
                            infoView.setOnClickListener(v -> Util.openUrlInBrowser(v.getContext(), item.infoUrl));
                            return;
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null, and missingId then holds the id tried last; for
        // example, R.id.name when alt_name and info were found but name was not.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void populate(Object item) {
        // The cast throws ClassCastException for any item that is not a Habitat.
        HabitatAnalyzer.Habitat habitat = (HabitatAnalyzer.Habitat) item;
        this.item = habitat;
        TextView nameView = binding.name;
        // Code in bold, followed by the name
        SpannableStringBuilder codeString = new SpannableStringBuilder(habitat.code + " " + habitat.name);
        // The span covers just the code. For example, code "A1" and name
        // "Oak" give "A1 Oak" with characters 0 to 2 in bold.
        codeString.setSpan(new StyleSpan(Typeface.BOLD), 0, habitat.code.length(), 0);
        nameView.setText(codeString);
        TextView altNameView = binding.altName;
        String altName = habitat.altName;
        altNameView.setText(altName);
        // A row without an alternative name collapses that line
        // instead of leaving a blank gap.
        altNameView.setVisibility(altName != null ? View.VISIBLE : View.GONE);
        binding.scoreLabel.setText(this.scoreLabel);
        binding.score.setText(String.valueOf(habitat.score));
        ((ImageView) binding.info).setVisibility(habitat.infoUrl == null ? View.GONE : View.VISIBLE);
    }
}
