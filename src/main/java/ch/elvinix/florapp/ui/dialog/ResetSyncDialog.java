/*
 * Shows a confirmation alert whose positive button resets synchronization through the sync service
 * and records RESULT_OK in the inherited result code. The cancel button carries no listener, so
 * cancelling leaves the result code unchanged.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.sync.SyncService;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;

import kotlin.Unit;

/**
 * Asks for confirmation before resetting the synchronization.
 */
public final class ResetSyncDialog extends BaseDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialogBuilder dialog = new AlertDialogBuilder(requireContext());
        dialog.setTitle(R.string.reset_sync_title);
        dialog.setMessage(R.string.reset_sync_text);
        // The listener is a function returning Unit, hence the explicit Unit.INSTANCE return at
        // the end.
        dialog.setPositiveButton(R.string.reset_sync_reset, dialogInterface -> {
            SyncService.resetSync(requireActivity(), false);
            // Set only after the reset call, so an exception thrown there leaves the result unset.
            resultCode = Activity.RESULT_OK;
            return Unit.INSTANCE;
        });
        dialog.setNegativeButton(R.string.cancel, null);

        return dialog.create();
    }
}
