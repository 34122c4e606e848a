/*
 * Unchecked exception for a device without network access. The constructor's message stays
 * available through getMessage for logs, while getLocalizedMessage always returns the same
 * resource string.
 */
package ch.elvinix.florapp.net.request.exception;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.Application;
import ch.elvinix.florapp.R;

/**
 * The device has no Internet connection.
 */
public final class ConnectionUnavailableException extends RuntimeException {

    public ConnectionUnavailableException(String message) {
        super(message);
    }

    @NonNull
    @Override
    public String getLocalizedMessage() {
        return Application.getInstance().getString(R.string.network_connection_unavailable);
    }

}
