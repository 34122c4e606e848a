package ch.elvinix.florapp.ui.activity.projects;

import ch.elvinix.florapp.net.service.DownloadProjectsService$Listener;

/**
 * Connects the download service to the activity that shows its result.
 */
public final class DownloadListener implements DownloadProjectsService$Listener {

    public final DownloadProjectsActivity activity;

    public DownloadListener(DownloadProjectsActivity activity) {
        this.activity = activity;
    }

}
