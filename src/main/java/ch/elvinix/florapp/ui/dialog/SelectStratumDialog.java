/*
 * Offers the vegetation strata plus an "undefined" choice as a one-tap list and returns the chosen
 * stratum. The labels are built in the same order as the values array, so a tapped row's index
 * picks its value straight from that array. On a tap the inherited resultCode and resultData
 * fields are filled, with the value under the key "stratum".
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Activity;
import androidx.core.os.BundleKt;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.Stratum;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.util.Util;

import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.Unit;


public final class SelectStratumDialog extends BaseDialogFragment {

    @Override
    @NonNull
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog built by the superclass is discarded; only the builder's dialog below is
        // returned.
        super.onCreateDialog(savedInstanceState);

        // The leading null entry stands for "undefined"
        Stratum[] values = new Stratum[]{null, Stratum.TREE_LAYER, Stratum.SHRUB_LAYER, Stratum.HERBACEOUS_LAYER, Stratum.MOSS_LAYER};
        List<String> names = new ArrayList<>(values.length);
        for (Stratum value : values) {
            // Util.stratum supplies the label for real strata; the null entry cannot go through it
            // and takes the undefined string instead.
            names.add(value != null ? Util.stratum(requireContext(), value) : getString(R.string.undefined));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, names);

        AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
        builder.setTitle(R.string.select_stratum_title);
        builder.setAdapter(adapter, (dialog, index) -> {
            resultCode = Activity.RESULT_OK;
            // Index 0 stores null (undefined), index 1 TREE_LAYER, up to index 4 for MOSS_LAYER.
            resultData = BundleKt.bundleOf(new Pair<>("stratum", values[index]));
            // The builder takes a Kotlin function, so the Java lambda has to return Unit.INSTANCE.
            return Unit.INSTANCE;
        });

        return builder.create();
    }
}
