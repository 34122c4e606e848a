package ch.elvinix.florapp.ui.activity.habitatanalysis;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatDrawableManager$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.HabitatAnalyzer$Habitat;
import ch.elvinix.florapp.ui.common.adapter.ListWrapper;
import ch.elvinix.florapp.ui.common.view.FilterView$$ExternalSyntheticLambda0;

import com.android.tools.r8.RecordTag;

import kotlin.io.ByteStreamsKt;

public final class HabitatAdapter$Wrapper extends ListWrapper {
    public HabitatAnalyzer$Habitat item;
    public final AppCompatDrawableManager$1 binding;
    public final String scoreLabel;

    /**
     * Child views are looked up in a fixed order, and missingId is advanced before each lookup.
     * The first view that is absent stops construction.
     */
    public HabitatAdapter$Wrapper(View view, boolean useCount) {
        super(view);
        // Id of the child view being looked up, reported if it is missing
        int missingId = R.id.alt_name;
        TextView altNameView = (TextView) ByteStreamsKt.findChildViewById(view, R.id.alt_name);
        if (altNameView != null) {
            missingId = R.id.info;
            View infoView = (ImageView) ByteStreamsKt.findChildViewById(view, R.id.info);
            if (infoView != null) {
                missingId = R.id.name;
                TextView nameView = (TextView) ByteStreamsKt.findChildViewById(view, R.id.name);
                if (nameView != null) {
                    missingId = R.id.score;
                    TextView scoreView = (TextView) ByteStreamsKt.findChildViewById(view, R.id.score);
                    if (scoreView != null) {
                        missingId = R.id.score_label;
                        TextView scoreLabelView = (TextView) ByteStreamsKt.findChildViewById(view, R.id.score_label);
                        if (scoreLabelView != null) {
                            LinearLayout root = (LinearLayout) view;
                            this.binding = new AppCompatDrawableManager$1(root, altNameView, infoView, nameView, scoreView, scoreLabelView);
                            Context context = root.getContext();
                            // Chosen once per wrapper, since useCount does not change for the
                            // adapter.
                            this.scoreLabel = useCount ? context.getString(R.string.habitat_analysis_quantity)
                                    : context.getString(R.string.habitat_analysis_score);
                            infoView.setOnClickListener(new FilterView$$ExternalSyntheticLambda0(1, this));
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. missingId then names that view in the error
        // message.
        DifferentialMotionFlingController$$ExternalSyntheticLambda0.m("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
        throw null;
    }

    @Override
    public final void populate(Object obj) {
        HabitatAnalyzer$Habitat habitat = (HabitatAnalyzer$Habitat) obj;
        this.item = habitat;
        AppCompatDrawableManager$1 binding = this.binding;
        TextView nameView = (TextView) binding.COLORFILTER_COLOR_BACKGROUND_MULTIPLY;
        // Code in bold, followed by the name
        SpannableStringBuilder codeString = new SpannableStringBuilder(RecordTag.m(habitat.code, " ", habitat.name));
        // StyleSpan(1) is bold, and the span covers just the code. For example, code "A1" and name
        // "Oak" give "A1 Oak" with characters 0 to 2 in bold.
        codeString.setSpan(new StyleSpan(1), 0, habitat.code.length(), 0);
        nameView.setText(codeString);
        TextView altNameView = (TextView) binding.TINT_COLOR_CONTROL_NORMAL;
        String altName = habitat.altName;
        altNameView.setText(altName);
        // 0 is VISIBLE and 8 is GONE, so a row without an alternative name collapses that line
        // instead of leaving a blank gap.
        altNameView.setVisibility(altName != null ? 0 : 8);
        ((TextView) binding.TINT_CHECKABLE_BUTTON_LIST).setText(this.scoreLabel);
        ((TextView) binding.TINT_COLOR_CONTROL_STATE_LIST).setText(String.valueOf(habitat.score));
        ((ImageView) binding.COLORFILTER_COLOR_CONTROL_ACTIVATED).setVisibility(habitat.infoUrl == null ? 8 : 0);
    }
}
