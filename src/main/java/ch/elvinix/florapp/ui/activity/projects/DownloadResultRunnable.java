/*
 * Applies a finished download's outcome to the activity on the UI thread, first dismissing any
 * open dialog and then acting on the status. Success saves the service's projects and finishes
 * with RESULT_OK. Unauthorized launches the login screen. Error stores the message and shows an
 * error dialog, and canceled finishes the activity. After each handled status, the shared static
 * service reference is cleared.
 */
package ch.elvinix.florapp.ui.activity.projects;

import android.app.Activity;
import android.content.Intent;


import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.domain.DomainService;
import ch.elvinix.florapp.net.service.DownloadProjectsService;

import java.util.ArrayList;

public final class DownloadResultRunnable implements Runnable {

    public final DownloadListener listener;

    public final String message;

    public final DownloadProjectsService.Status status;

    public DownloadResultRunnable(DownloadListener listener,
                                  DownloadProjectsService.Status status,
                                  String message) {
        this.listener = listener;
        this.status = status;
        this.message = message;
    }

    @Override
    public final void run() {
        DownloadProjectsActivity outerActivity = listener.activity;

        if (outerActivity.mDialog != null) {
            outerActivity.mDialog.dismiss();
            outerActivity.mDialog = null;
        }

        if (status == DownloadProjectsService.Status.SUCCESS) {
            DomainService domainService = DependencyProvider.domainService(outerActivity);
            DownloadProjectsService service = DownloadProjectsActivity.sService;
            ArrayList projects;
            // Reads the projects under the service's own lock. sService must still be set here,
            // because a null service makes synchronized throw NullPointerException.
            synchronized (service) {
                projects = service.projects;
            }
            domainService.saveProjects(projects);

            outerActivity.setResult(Activity.RESULT_OK);
            outerActivity.finish();
        } else if (status == DownloadProjectsService.Status.UNAUTHORIZED) {
            Intent intent = DependencyProvider.loginActivity(outerActivity);
            outerActivity.performLogin.launch(intent);
        } else if (status == DownloadProjectsService.Status.ERROR) {
            outerActivity.mStatus = DownloadProjectsActivity.Status.ERROR;
            outerActivity.mErrorMessage = message;

            outerActivity.showErrorDialog();
        } else if (status == DownloadProjectsService.Status.CANCELED) {
            outerActivity.finish();
        } else {
            throw new IllegalStateException("Unexpected status " + status);
        }

        // Skipped when the throw above fires. Once this is cleared, an activity that restarts
        // while still marked RUNNING finds no service and starts a new download instead of waiting
        // on this finished one.
        DownloadProjectsActivity.sService = null;
    }
}
