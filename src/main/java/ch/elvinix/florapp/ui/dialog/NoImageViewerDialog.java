/*
 * Builds a fixed error alert from string resources, with a single OK button that has no listener.
 * It reads no arguments, so it can be created without any.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;

/**
 * Displays an error message if there is no app installed to view a picture.
 */
public final class NoImageViewerDialog extends BaseDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog returned by the base class is discarded, and the one built below is returned
        // instead.
        super.onCreateDialog(savedInstanceState);

        // Title, message and button all come from resource IDs, so the text follows the device
        // language.
        AlertDialogBuilder dialog = new AlertDialogBuilder(requireContext());
        dialog.setTitle(R.string.error);
        dialog.setMessage(R.string.no_image_viewer_text);
        dialog.setPositiveButton(R.string.ok, null);

        return dialog.create();
    }
}
