/*
 * Shows the undefined label followed by four evolution states, building one display string per
 * value in array order. The original array goes to the shared callback with this fragment and a
 * fixed integer, so row i stands for values[i] and row 0 for null.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.domain.model.Evolution;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.util.Util;

import java.util.ArrayList;
import java.util.List;

public final class SelectEvolutionDialog extends BaseDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // The order here sets the row order: null, extinct, decreasing, stable, increasing, giving
        // 5 rows.
        Evolution[] values = {null, Evolution.EXTINCT, Evolution.DECREASING, Evolution.STABLE, Evolution.INCREASING};
        List<String> items = new ArrayList<>(values.length);
        for (Evolution value : values) {
            // Only real values go through Util; the null entry falls back to the undefined string,
            // so items and values keep the same length.
            items.add(value != null ? Util.evolution(requireContext(), value) : getString(
                    R.string.undefined));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, items);
        AlertDialogBuilder dialog = new AlertDialogBuilder(requireContext());
        dialog.setTitle(R.string.select_evolution_title);
        // The callback receives the value array rather than the labels, so the chosen position
        // resolves to an enum or null.
        dialog.setAdapter(adapter, new DisplayLogicCallback(this, 13, values));

        return dialog.create();
    }
}
