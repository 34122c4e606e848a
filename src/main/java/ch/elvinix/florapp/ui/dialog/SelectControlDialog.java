/*
 * Shows the undefined label followed by the three control types, building one display string per
 * value. The original array goes to the shared callback with this fragment and a fixed integer,
 * and row i shows the label of values[i].
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.domain.model.Control;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows selecting one of the possible control types.
 */
public final class SelectControlDialog extends BaseDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // The leading null is the unset choice; it is kept in the array passed to the callback so
        // positions line up with the rows.
        Control[] values = {null, Control.MECHANICAL, Control.CHEMICAL, Control.MECHANICAL_AND_CHEMICAL};
        List<String> items = new ArrayList<>(values.length);
        for (Control value : values) {
            // Util supplies the label for real values and getString covers the null entry, so
            // items always has values.length entries, here 4.
            items.add(value != null ? Util.control(requireContext(), value) : getString(R.string.undefined));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, items);
        AlertDialogBuilder dialog = new AlertDialogBuilder(requireContext());
        dialog.setTitle(R.string.select_control_title);
        // The callback gets the raw values, not the labels, so the labels exist only for display.
        dialog.setAdapter(adapter, new DisplayLogicCallback(this, 8, values));

        return dialog.create();
    }
}
