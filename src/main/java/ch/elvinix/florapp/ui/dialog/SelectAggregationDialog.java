/*
 * Offers an unset entry followed by the five aggregation levels in a fixed order, through an
 * adapter that receives the values themselves. Clicks go to the shared callback with this
 * fragment, a fixed integer and the same list.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.domain.model.Aggregation;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.ui.dialog.adapter.VitalityAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Allows selecting one of the possible aggregation.
 */
public final class SelectAggregationDialog extends BaseDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Arrays.asList accepts the leading null and gives a fixed-size list of six entries;
        // position 0 is the null entry and the other rows follow this order.
        List<Aggregation> values = Arrays.asList(null,
                Aggregation.GROWING_SOLITARILY,
                Aggregation.CLUMPS_OR_DENSE_GROUPS,
                Aggregation.SMALL_PATCHES_OR_CUSHIONS,
                Aggregation.SMALL_COLONIES_OR_LARGER_CARPETS,
                Aggregation.LARGE_STANDS);
        // The adapter gets the enum values rather than prepared labels, so the row text is
        // produced inside the adapter.
        VitalityAdapter adapter = new VitalityAdapter(values);
        AlertDialogBuilder dialog = new AlertDialogBuilder(requireContext());
        dialog.setTitle(R.string.select_aggregation_title);
        // Adapter and callback share one list, so a click at position i corresponds to
        // values.get(i).
        dialog.setAdapter(adapter, new DisplayLogicCallback(this, 5, values));

        return dialog.create();
    }
}
