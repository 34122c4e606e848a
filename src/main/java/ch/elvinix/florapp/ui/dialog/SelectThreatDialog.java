/*
 * Lets the user set whether a threat exists, with an extra "undefined" choice. Labels come from
 * Util.threat and are built in the same order as the values array, so the tapped index selects the
 * value directly. The choice is returned under "threat" with RESULT_OK.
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
import ch.elvinix.florapp.domain.model.missions.Threat;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.util.Util;

import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.Unit;


public final class SelectThreatDialog extends BaseDialogFragment {

    @Override
    @NonNull
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // The leading null entry stands for "undefined"
        Threat[] values = new Threat[]{null, Threat.NO, Threat.YES, Threat.YES_ACTION_REQUIRED};
        List<String> names = new ArrayList<>(values.length);
        for (Threat value : values) {
            // The null entry cannot be passed to Util.threat, so it gets the undefined string.
            names.add(value != null ? Util.threat(requireContext(), value) : getString(R.string.undefined));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, names);

        AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
        builder.setTitle(R.string.mission_report_threat);
        builder.setAdapter(adapter, (dialog, index) -> {
            resultCode = Activity.RESULT_OK;
            // Choosing the undefined row stores a null under "threat" instead of leaving the key
            // out.
            resultData = BundleKt.bundleOf(new Pair<>("threat", values[index]));
            return Unit.INSTANCE;
        });

        return builder.create();
    }
}
