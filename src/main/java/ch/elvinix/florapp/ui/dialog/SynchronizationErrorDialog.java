/*
 * Shows a synchronization error message passed in the arguments under "message", with one OK
 * button. Pressing OK sets the inherited resultCode to RESULT_OK. No resultData is set, so callers
 * get only the code.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;

import kotlin.Unit;

public final class SynchronizationErrorDialog extends BaseDialogFragment {

    @Override
    @NonNull
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
        builder.setTitle(R.string.synchronization_error_title);
        // requireArguments throws when the fragment was created without arguments.
        builder.setMessage(requireArguments().getString("message"));
        builder.setPositiveButton(R.string.ok, dialog -> {
            resultCode = Activity.RESULT_OK;
            return Unit.INSTANCE;
        });

        return builder.create();
    }
}
