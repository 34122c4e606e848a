package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.net.user.OAuthLoginManager;

/**
 * Keeps the OAuth login manager used as credentials provider.
 */
public final class UploadNeophyteDataRequest extends CancellableRequest {

    public final OAuthLoginManager credentialsProvider;

    public UploadNeophyteDataRequest(OAuthLoginManager credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }
}
