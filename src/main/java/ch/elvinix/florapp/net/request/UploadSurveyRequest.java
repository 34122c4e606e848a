package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.domain.model.ProjectId;
import ch.elvinix.florapp.net.user.OAuthLoginManager;

import java.util.regex.Pattern;

public final class UploadSurveyRequest extends CancellableRequest {

    public final OAuthLoginManager credentialsProvider;
    public final ProjectId defaultProjectId;

    /**
     * Captures the numeric id from a path like "/rest/v1/releves/8" as group 1. The version is a
     * single digit.
     */
    public static final Pattern surveyIdPattern = Pattern.compile("/rest/v\\d/releves/(\\d+)");

    public UploadSurveyRequest(OAuthLoginManager credentialsProvider, ProjectId defaultProjectId) {
        this.credentialsProvider = credentialsProvider;
        this.defaultProjectId = defaultProjectId;
    }
}
