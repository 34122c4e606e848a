package ch.elvinix.florapp.ui.activity.projects;

import android.os.Bundle;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.net.service.DownloadProjectsService;
import ch.elvinix.florapp.net.user.OAuthLoginManager;
import ch.elvinix.florapp.ui.common.activity.BaseActivity;
import ch.elvinix.florapp.ui.common.dialog.ProgressDialogBuilder;
import ch.elvinix.florapp.util.Compat;

/**
 * Downloads the project list while showing a progress dialog. It shows an error dialog on failure
 * and finishes once the result is handled.
 */
public class DownloadProjectsActivity extends BaseActivity {

    /**
     * IDLE means no download was started yet. The status is saved across recreation, so a rotation
     * does not start a second download.
     */
    public enum Status {
        IDLE, RUNNING, ERROR,
    }

    public Status mStatus = Status.IDLE;

    public String mErrorMessage;

    /** Holds a reference to the dialog currently shown to the user */
    public AlertDialog mDialog;

    /**
     * Since activities are destroyed and recreated when the device is rotated, this field allows
     * to restore the progress once the activity is recreated. It's needed because the actual
     * service that communicates with the server is not attached to the activity.
     */
    public static DownloadProjectsService sService;

    public final DownloadListener mListener = new DownloadListener(this);

    /**
     * Launched with the login screen when the server answers UNAUTHORIZED: after a login the
     * download starts again, else the screen ends.
     */
    public final ActivityResultLauncher<Intent> performLogin = this.registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    startDownload();
                } else {
                    finish();
                }
            });

    public DownloadProjectsActivity() {
        super(1);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start the status stays IDLE, so onStart begins the download.
        if (savedInstanceState != null) {
            mStatus = Compat.getSerializableValue(savedInstanceState, "status", Status.class);
            mErrorMessage = savedInstanceState.getString("errorMessage");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("status", mStatus);
        outState.putString("errorMessage", mErrorMessage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();

        DownloadProjectsService service = sService;

        if (service != null) {
            // Reattaches this instance as listener, because onStop detached the previous one.
            service.setListener(mListener);
        }

        // Start the download once, or again when no service survived; otherwise restore the state
        if (mStatus == Status.IDLE || (mStatus == Status.RUNNING && service == null)) {
            startDownload();
        } else if (mStatus == Status.RUNNING) {
            // Dialogs do not survive recreation, so the progress dialog is rebuilt from the saved
            // status.
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }

            ProgressDialogBuilder dialogBuilder = new ProgressDialogBuilder(this);
            dialogBuilder.setTitle(R.string.projects_downloading);

            mDialog = dialogBuilder.show();
        } else if (mStatus == Status.ERROR) {
            showErrorDialog();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Dismissed so no dialog outlives the stopped activity; onStart rebuilds it from mStatus.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        DownloadProjectsService service = sService;

        if (service != null) {
            // While detached, the service has no listener pointing at this stopped instance.
            service.setListener(null);
        }
    }

    public final void startDownload() {
        // Set before the thread starts, so a recreation during the download restores the progress
        // dialog instead of starting again.
        mStatus = Status.RUNNING;

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        ProgressDialogBuilder dialogBuilder = new ProgressDialogBuilder(this);
        dialogBuilder.setTitle(R.string.projects_downloading);

        mDialog = dialogBuilder.show();

        OAuthLoginManager credentials = DependencyProvider.credentialsProvider(getApplication());
        // A new instance per download. The static field lets a recreated activity find it again.
        sService = new DownloadProjectsService();
        sService.credentials = credentials;
        sService.setListener(mListener);
        // Runs the download on a background thread
        new Thread(sService).start();
    }

    public final void showErrorDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.projects_download_error_title);
        dialogBuilder.setMessage(mErrorMessage);
        // Cancelling and confirming both close the activity, so an error always ends this screen.
        dialogBuilder.setOnCancelListener(dialog -> finish());
        dialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> finish());

        mDialog = dialogBuilder.create();
        mDialog.show();
    }
}
