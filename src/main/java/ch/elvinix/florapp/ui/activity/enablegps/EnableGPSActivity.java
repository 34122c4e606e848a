package ch.elvinix.florapp.ui.activity.enablegps;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.data.Preferences;
import ch.elvinix.florapp.infrastructure.location.LocationProvider;
import ch.elvinix.florapp.ui.common.activity.BaseTransparentActivity;
import ch.elvinix.florapp.util.Compat;

/**
 * Activity which ensures that the GPS location services are turned on
 * and the necessary permissions are granted.
 */

public class EnableGPSActivity extends BaseTransparentActivity {
    private enum State {
        START,
        REQUEST_PERMISSION,
        SHOW_ENABLE_DIALOG,
        SHOW_GPS_SETTINGS
    }

    private static final String STATE = "state";
    private static final String FORCE_CHECK = "forceCheck";

    private State mState = State.START;
    private boolean mForceCheck;
    private boolean mShouldShowRationale;
    private Dialog mDialog;

    /**
     * The launchers are created as field initializers so they are registered before the activity
     * is started, which AndroidX requires. The result code is ignored, and the location state is
     * checked directly instead.
     */
    private final ActivityResultLauncher<Intent> showLocationSettings = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // Check if the gps is enabled now
        if (LocationProvider.isEnabledAndPermitted(this)) {
            setResult(RESULT_OK);
            finish();
        } else {
            // The gps is still not enabled
            mState = State.SHOW_ENABLE_DIALOG;
            // onStart has already run while the state was SHOW_GPS_SETTINGS, so the dialog has to
            // be opened here.
            showEnableDialog();
        }
    });
    private final ActivityResultLauncher<String> requestLocationPermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
        if (granted) {
            // Check if the gps is enabled now
            if (LocationProvider.isEnabledAndPermitted(this)) {
                setResult(RESULT_OK);
                finish();
            } else {
                // The gps is not enabled
                // Enter next state
                mState = State.SHOW_ENABLE_DIALOG;
                // onStart does nothing while the state is REQUEST_PERMISSION, so the dialog has to
                // be opened here.
                showEnableDialog();
            }
        } else {
            // Check if the user has chosen that the permission should never be asked again and we should therefore not disturb her/him anymore.
            // Only if this is not the case and the user has not chosen yet that she/he does not need it anymore do we inform the user on the usefulness of this permission.
            boolean firstTime = (!mShouldShowRationale && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION));
            boolean locationNeeded = mForceCheck || Preferences.instance(this).getGpsWarningNecessary();
            if (firstTime && locationNeeded) {
                mState = State.SHOW_ENABLE_DIALOG;
                showEnableDialog();
            } else {
                // Operation cancelled
                finish();
            }
        }
    });

    public static Intent getIntent(Context context) {
        return getIntent(context, false);
    }

    /**
     * Get an intent to the EnableGPSActivity.
     * If sets the FORCE_CHECK extra to true, the GPS enable dialog is always shown to the user even if the gps check is marked as not required
     * for this program run.
     * @param context The calling context.
     * @param check Whether the dialog should always be shown.
     * @return The intent.
     */
    public static Intent getIntent(Context context, boolean check) {
        Intent intent = new Intent(context, EnableGPSActivity.class);
        intent.putExtra(FORCE_CHECK, check);
        return intent;
    }

    /**
     * Check whether the gps still has to be enabled or permitted by the user.
     * @param context The calling context.
     * @param force Whether the check is required even if the gps warning is marked as not necessary.
     * @return True if the gps is not enabled and permitted and the check is required.
     */
    public static boolean isRequired(Context context, boolean force) {
        if (LocationProvider.isEnabledAndPermitted(context)) {
            return false;
        }
        // This mirrors the early-exit checks in onCreate, so callers can skip launching the
        // activity when it would finish at once.
        return (force || Preferences.instance(context).getGpsWarningNecessary());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the FORCE_CHECK parameter from the intent
        mForceCheck = getIntent().getBooleanExtra(FORCE_CHECK, false);
        // If we are recreated in mid operation, use the saved state.
        if (savedInstanceState != null) {
            // After recreation the enabled check is skipped. onStart resumes from the saved state,
            // and it stays idle in REQUEST_PERMISSION and SHOW_GPS_SETTINGS until the matching
            // launcher callback arrives.
            mState = Compat.getSerializableValue(savedInstanceState, STATE, State.class);
        } else {
            // Check if location services are turned on and ready.
            if (LocationProvider.isEnabledAndPermitted(this)) {
                // If gps already active and available, return OK.
                setResult(RESULT_OK);
                // Finish and return into previous activity.
                finish();
            } else if (!mForceCheck && !Preferences.instance(this).getGpsWarningNecessary()) {
                // If the gps check is not forced and not required for this program run, return into previous activity.
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save the current state
        outState.putSerializable(STATE, mState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Depending on the current state we resume operation
        if (mState == State.START) {
            // If current state is START, we set the next state based on the presence of the location permission.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The rationale flag is captured before the request because the denial callback
                // compares it with the value after the denial.
                mShouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
                // If location permission is not granted, we enter the next state, REQUEST_PERMISSION
                // which waits for the permission to be granted by the user and then goes to SHOW_ENABLE_DIALOG.
                mState = State.REQUEST_PERMISSION;
                // The state is changed before launching so that a saved instance does not start a
                // second request.
                requestLocationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                // If the location permission is granted, we go to state SHOW_ENABLE_DIALOG
                mState = State.SHOW_ENABLE_DIALOG;
                showEnableDialog();
            }
        } else if (mState == State.SHOW_ENABLE_DIALOG) {
            // If the current state was SHOW_ENABLE_DIALOG, we simply restore the dialog.
            showEnableDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart builds a new dialog each time, so the old one is dismissed here to avoid
        // stacking dialogs or leaking the window.
        closeDialog();
    }

    private void showEnableDialog() {
        mDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.enable_gps_title)
                .setMessage(R.string.enable_gps_text)
                .setPositiveButton(R.string.enable_gps_activate, (dialog, which) -> {
                    // Request to enable gps
                    mState = State.SHOW_GPS_SETTINGS;
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    showLocationSettings.launch(intent);
                })
                .setNegativeButton(R.string.enable_gps_continue, (dialog, which) -> {
                    // Continue
                    // Do not show this dialog again until some other point in the program decides to do that.
                    Preferences.instance(this).setGpsWarningNecessary(false);
                    finish();
                })
                .setCancelable(false)
                .show();
    }

    private void closeDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
