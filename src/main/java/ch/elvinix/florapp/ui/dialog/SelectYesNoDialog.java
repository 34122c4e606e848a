/*
 * Asks a yes or no question whose title string resource comes from the caller's arguments. It
 * returns Boolean.TRUE or Boolean.FALSE under "yesNo", with RESULT_OK.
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
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.Unit;


public final class SelectYesNoDialog extends BaseDialogFragment {

    @Override
    @NonNull
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // There are no nulls here, so the unboxing in the label loop cannot fail; index 0 is yes
        // and index 1 is no.
        Boolean[] values = new Boolean[]{Boolean.TRUE, Boolean.FALSE};
        List<String> names = new ArrayList<>(values.length);
        for (Boolean value : values) {
            names.add(getString(value ? R.string.yes : R.string.no));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, names);

        AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
        // requireArguments throws if no arguments were given. A missing "title" key reads as 0,
        // and getString then fails to find that resource.
        builder.setTitle(this.getString(requireArguments().getInt("title")));
        builder.setAdapter(adapter, (dialog, index) -> {
            resultCode = Activity.RESULT_OK;
            resultData = BundleKt.bundleOf(new Pair<>("yesNo", values[index]));
            return Unit.INSTANCE;
        });

        return builder.create();
    }
}
