/*
 * Lets the user pick a threat level, with an extra "undefined" choice. Labels come from
 * Util.threatLevel in the same order as the values array, so a tapped index maps straight to its
 * level. The result goes under "threatLevel" with RESULT_OK.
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
import ch.elvinix.florapp.domain.model.missions.ThreatLevel;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;
import ch.elvinix.florapp.util.Util;

import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.Unit;


public final class SelectThreatLevelDialog extends BaseDialogFragment {

    @Override
    @NonNull
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // The leading null entry stands for "undefined"
        ThreatLevel[] values = new ThreatLevel[]{null, ThreatLevel.NONE, ThreatLevel.LIGHT, ThreatLevel.MEDIUM,
                ThreatLevel.STRONG, ThreatLevel.UNKNOWN};
        List<String> names = new ArrayList<>(values.length);
        for (ThreatLevel value : values) {
            // The null entry skips Util.threatLevel and shows the undefined label.
            names.add(value != null ? Util.threatLevel(requireContext(), value) : getString(R.string.undefined));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.simple_list_item, names);

        AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
        builder.setTitle(R.string.mission_report_threat_level);
        builder.setAdapter(adapter, (dialog, index) -> {
            resultCode = Activity.RESULT_OK;
            // Tapping the first row stores a null value under the key.
            resultData = BundleKt.bundleOf(new Pair<>("threatLevel", values[index]));
            return Unit.INSTANCE;
        });

        return builder.create();
    }
}
