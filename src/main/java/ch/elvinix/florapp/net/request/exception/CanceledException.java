package ch.elvinix.florapp.net.request.exception;

import java.util.concurrent.CancellationException;

/**
 * A request was cancelled while it ran.
 */
public final class CanceledException extends CancellationException {

    public CanceledException() {
        super("Request canceled");
    }
}
