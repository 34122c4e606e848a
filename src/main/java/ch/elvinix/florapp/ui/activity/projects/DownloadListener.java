/*
 * Relays the download service's completion to the activity it was built with by posting a
 * DownloadResultRunnable, so the outcome is handled on the main thread instead of the service's
 * thread.
 */
package ch.elvinix.florapp.ui.activity.projects;

import ch.elvinix.florapp.net.service.DownloadProjectsService;

public final class DownloadListener implements DownloadProjectsService.Listener {

    public final DownloadProjectsActivity activity;

    public DownloadListener(DownloadProjectsActivity activity) {
        this.activity = activity;
    }

    /** The outcome is applied on the main thread. */
    @Override
    public void onDownloadFinished(DownloadProjectsService.Status status, String message) {
        activity.runOnUiThread(new DownloadResultRunnable(this, status, message));
    }
}
