package ch.elvinix.florapp.net.service;

import ch.elvinix.florapp.net.request.DownloadProjectsRequest;
import ch.elvinix.florapp.net.request.exception.CanceledException;
import ch.elvinix.florapp.net.request.exception.UnauthorizedException;
import ch.elvinix.florapp.net.user.CredentialsProvider;

import java.util.ArrayList;

/**
 * Downloads the project tree on the thread that runs it and reports the outcome once to its
 * listener. The listener can change while it runs (a recreated screen attaches itself again); an
 * outcome that finds no listener waits for the next one.
 */
public final class DownloadProjectsService implements Runnable {

    public enum Status {
        SUCCESS, UNAUTHORIZED, ERROR, CANCELED,
    }

    public interface Listener {
        void onDownloadFinished(Status status, String message);
    }

    public CredentialsProvider credentials;

    /** The downloaded projects (HierarchicalProject trees), set on success. */
    public ArrayList projects;

    private Listener listener;

    private Status pendingStatus;

    private String pendingMessage;

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
        if (listener != null && pendingStatus != null) {
            listener.onDownloadFinished(pendingStatus, pendingMessage);
            pendingStatus = null;
        }
    }

    @Override
    public void run() {
        Status status;
        String message = null;
        try {
            ArrayList result = new DownloadProjectsRequest(credentials).execute();
            synchronized (this) {
                projects = result;
            }
            status = Status.SUCCESS;
        } catch (UnauthorizedException e) {
            status = Status.UNAUTHORIZED;
        } catch (CanceledException e) {
            status = Status.CANCELED;
        } catch (Exception e) {
            status = Status.ERROR;
            message = e.getLocalizedMessage();
        }
        synchronized (this) {
            if (listener != null) {
                listener.onDownloadFinished(status, message);
            } else {
                pendingStatus = status;
                pendingMessage = message;
            }
        }
    }
}
