/*
 * Base for requests that can be aborted. A subclass stores its current HttpRequest in request, and
 * cancel marks both as cancelled and disconnects that request's open connection, if it has one.
 * With no stored request, only this object's flag is set.
 */
package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.util.Cancellable;

import java.net.HttpURLConnection;

public abstract class CancellableRequest implements Cancellable {
    public boolean cancelled;
    public HttpRequest request;

    @Override // ch.elvinix.florapp.util.Cancellable
    public final void cancel() {
        this.cancelled = true;
        HttpRequest httpRequest = this.request;
        if (httpRequest != null) {
            httpRequest.canceled = true;
            HttpURLConnection connection = httpRequest.connection;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
