/*
 * Asks the Google Play services library for the device's availability status and returns the
 * library's own error dialog for that status. The message and any install or update action
 * therefore come from the library, not from app resources.
 */
package ch.elvinix.florapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * Displays an error message if Google Play Services are missing or outdated.
 */
public final class NoPlayServicesDialog extends BaseDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();

        // Checks the installed Play services against the minimum version the linked client library
        // needs, and yields a status code that selects the dialog content.
        int code = availability.isGooglePlayServicesAvailable(requireContext(), GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        // Passes request code 0 and no cancel listener, and ties the dialog to the hosting
        // activity rather than to this fragment.
        Dialog gApiDialog = availability.getErrorDialog(requireActivity(), code, 0, null);

        return gApiDialog;
    }
}
