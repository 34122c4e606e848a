/*
 * Unchecked exception for when the API server cannot be reached. The constructor's message stays
 * available through getMessage, while getLocalizedMessage always returns the same resource string.
 */
package ch.elvinix.florapp.net.request.exception;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.Application;
import ch.elvinix.florapp.R;

/**
 * The device cannot connect to the V4 API server.
 */
public final class ServerUnavailableException extends RuntimeException {

    public ServerUnavailableException(String message) {
        super(message);
    }

    @NonNull
    @Override
    public String getLocalizedMessage() {
        return Application.getInstance().getString(R.string.network_server_unavailable);
    }

}
