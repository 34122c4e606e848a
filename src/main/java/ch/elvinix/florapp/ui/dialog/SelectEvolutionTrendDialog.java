/*
 * Shows the undefined label followed by six evolution trends, one display string per value in
 * array order. The original array goes to the shared callback with this fragment and a fixed
 * integer, so row i stands for values[i] and row 0 for null.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.domain.model.EvolutionTrend;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows selecting one of the possible evolution trends.
 */
public final class SelectEvolutionTrendDialog extends BaseDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // UNKNOWN is a real value listed last, separate from the null entry shown as undefined, so
        // there are 7 rows in all.
        EvolutionTrend[] values = {null, EvolutionTrend.STRONG_DECREASE, EvolutionTrend.DECREASE, EvolutionTrend.STABLE, EvolutionTrend.INCREASE, EvolutionTrend.STRONG_INCREASE, EvolutionTrend.UNKNOWN};
        List<String> items = new ArrayList<>(values.length);
        for (EvolutionTrend value : values) {
            // Util labels each real value and getString covers only the null entry, so
            // items.size() equals values.length.
            items.add(value != null ? Util.evolutionTrend(requireContext(), value) : getString(R.string.undefined));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, items);
        AlertDialogBuilder dialog = new AlertDialogBuilder(requireContext());
        dialog.setTitle(R.string.mission_report_evolution);
        // The callback gets the same array the labels came from, so choosing UNKNOWN passes the
        // enum value while row 0 passes null.
        dialog.setAdapter(adapter, new DisplayLogicCallback(this, 14, values));

        return dialog.create();
    }
}
