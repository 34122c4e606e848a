/*
 * Shows the undefined label followed by three cover qualities, turning each value into a display
 * string in array order. The array itself goes to the shared callback with this fragment and a
 * fixed integer, so row i stands for values[i] and row 0 for null.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.domain.model.CoverQuality;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows selecting one of the possible cover qualities.
 */
public final class SelectCoverQualityDialog extends BaseDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Order here sets the row order: null first, then good, medium and bad.
        CoverQuality[] values = {null, CoverQuality.GOOD, CoverQuality.MEDIUM, CoverQuality.BAD};
        List<String> items = new ArrayList<>(values.length);
        for (CoverQuality value : values) {
            // The null entry is labelled with the undefined string because Util is only called for
            // real values, so the list ends up with 4 entries.
            items.add(value != null ? Util.coverQuality(requireContext(), value) : getString(R.string.undefined));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, items);
        AlertDialogBuilder dialog = new AlertDialogBuilder(requireContext());
        dialog.setTitle(R.string.select_cover_quality_title);
        // The callback receives the value array, not the label list, so the chosen enum, or null
        // for row 0, can be resolved from the position.
        dialog.setAdapter(adapter, new DisplayLogicCallback(this, 9, values));

        return dialog.create();
    }
}
