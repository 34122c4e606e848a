package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.net.user.OAuthLoginManager;

import java.util.regex.Pattern;

public final class UploadPictureRequest extends CancellableRequest {

    public final OAuthLoginManager credentialsProvider;

    /**
     * Captures the numeric id from a path like "/rest/v2/docs/57" as group 1.
     */
    public static final Pattern pictureIdPattern = Pattern.compile("/rest/v\\d/docs/(\\d+)");

    public UploadPictureRequest(OAuthLoginManager credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }
}
