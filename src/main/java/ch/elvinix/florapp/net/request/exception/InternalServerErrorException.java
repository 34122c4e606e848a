/*
 * Maps a 500 response to an HttpException that keeps the given code, reason and body.
 * getLocalizedMessage ignores them and returns a fixed string from the Application singleton's
 * resources.
 */
package ch.elvinix.florapp.net.request.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.elvinix.florapp.Application;
import ch.elvinix.florapp.R;

/**
 * HTTP exception 500: Internal server error.
 */
public final class InternalServerErrorException extends HttpException {

    public InternalServerErrorException(int code, @Nullable String reason, @Nullable String body) {
        super(code, reason, body);
    }

    @NonNull
    @Override
    public String getLocalizedMessage() {
        return Application.getInstance().getString(R.string.network_internal_server_error);
    }
}
