/*
 * Offers a fixed set of seven survey types through a SelectTreeAdapter and returns the chosen
 * SurveyType. The list order is both the display order and the lookup order for the tapped index.
 * A tap stores the type under "surveyType" and sets the inherited resultCode to RESULT_OK. There
 * is no undefined entry, so a tap always yields a non-null type.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Activity;
import androidx.core.os.BundleKt;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.SurveyType;
import ch.elvinix.florapp.ui.activity.trees.SelectTreeAdapter;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;

import java.util.Arrays;
import java.util.List;
import kotlin.Pair;
import kotlin.Unit;


public final class SelectSurveyTypeDialog extends BaseDialogFragment {

    @Override
    @NonNull
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Reordering here changes which type a row returns; for example, index 2 gives
        // COVER_PERCENT and index 6 gives EXTENDED_SPECIES_LIST.
        List<SurveyType> list = Arrays.asList(
                SurveyType.BRAUN_BLANQUET,
                SurveyType.BRAUN_BLANQUET_PLUS,
                SurveyType.COVER_PERCENT,
                SurveyType.COVER_PERCENT_EXTENDED,
                SurveyType.COVER_PERCENT_ABSOLUTE,
                SurveyType.BASIC_SPECIES_LIST,
                SurveyType.EXTENDED_SPECIES_LIST
        );
        SelectTreeAdapter adapter = new SelectTreeAdapter(R.layout.dialog_list_item, list, 6);

        AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
        builder.setTitle(R.string.select_survey_type_title);
        builder.setAdapter(adapter, (dialog, index) -> {
            resultCode = Activity.RESULT_OK;
            // Arrays.asList keeps the listed order, so list.get(index) matches the tapped row.
            resultData = BundleKt.bundleOf(new Pair<>("surveyType", list.get(index)));
            return Unit.INSTANCE;
        });

        return builder.create();
    }
}
