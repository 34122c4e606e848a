package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.net.user.OAuthLoginManager;

/**
 * Keeps the OAuth login manager used as credentials provider.
 */
public final class UploadSupplementsRequest extends CancellableRequest {

    public final OAuthLoginManager credentialsProvider;

    public UploadSupplementsRequest(OAuthLoginManager credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }
}
