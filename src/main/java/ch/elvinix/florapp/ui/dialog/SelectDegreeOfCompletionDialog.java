/*
 * Lists the four degrees of completion as text rows built from the value array in the same order.
 * The array goes to the shared callback with this fragment and a fixed integer, so row i stands
 * for values[i].
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.domain.model.missions.DegreeOfCompletion;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.util.Util;

import java.util.ArrayList;
import java.util.List;

public final class SelectDegreeOfCompletionDialog extends BaseDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Unlike the sibling selection dialogs there is no null entry, so every row is a real
        // degree and none can be unset from here.
        DegreeOfCompletion[] values = {DegreeOfCompletion.COMPLETED, DegreeOfCompletion.PARTIALLY_COMPLETED_WILL_RETURN, DegreeOfCompletion.PARTIALLY_COMPLETED_WILL_NOT_RETURN, DegreeOfCompletion.NOT_COMPLETED};
        List<String> items = new ArrayList<>(values.length);
        for (DegreeOfCompletion value : values) {
            // Util is called for every entry without a null check, which is safe only while the
            // array holds no null.
            items.add(Util.degreeOfCompletion(requireContext(), value));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, items);
        AlertDialogBuilder dialog = new AlertDialogBuilder(requireContext());
        dialog.setTitle(R.string.mission_report_degree_of_completion);
        // The callback gets the same array the labels were built from, so positions 0 to 3 map
        // straight to these four values.
        dialog.setAdapter(adapter, new DisplayLogicCallback(this, 10, values));

        return dialog.create();
    }
}
