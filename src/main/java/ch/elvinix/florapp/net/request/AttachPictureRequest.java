package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.net.user.OAuthLoginManager;

/**
 * Cancellable request holding the login manager that supplies its authorization.
 */
public final class AttachPictureRequest extends CancellableRequest {
    public final OAuthLoginManager credentialsProvider;

    public AttachPictureRequest(OAuthLoginManager credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }
}
