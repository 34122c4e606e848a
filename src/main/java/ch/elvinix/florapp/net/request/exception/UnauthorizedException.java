/*
 * Builds a 401 HttpException with a fixed code and reason and no body.
 */
package ch.elvinix.florapp.net.request.exception;

/**
 * HTTP exception 401: Unauthorized.
 */
public final class UnauthorizedException extends HttpException {

    public UnauthorizedException() {
        super(401, "Unauthorized", null);
    }

}
