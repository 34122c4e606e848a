package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.domain.model.PersonId;
import ch.elvinix.florapp.domain.model.ProjectId;
import ch.elvinix.florapp.net.user.OAuthLoginManager;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public final class UploadObservationRequest extends CancellableRequest {

    public final OAuthLoginManager credentialsProvider;
    public final PersonId personId;
    public final ProjectId defaultProjectId;

    /**
     * Matches a path such as "/rest/v1/observations/123", with the id "123" in group 1. The
     * version is a single digit.
     */
    public static final Pattern observationIdPattern = Pattern.compile("/rest/v\\d/observations/(\\d+)");

    public static final SimpleDateFormat dateFormat;

    static {
        // The time part is a fixed midnight literal. The day is taken in UTC, not the device zone.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00'Z'", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static final SimpleDateFormat timestampFormat;

    static {
        // Full timestamps in UTC with a literal Z suffix.
        timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public UploadObservationRequest(OAuthLoginManager credentialsProvider, PersonId personId, ProjectId defaultProjectId) {
        this.credentialsProvider = credentialsProvider;
        this.personId = personId;
        this.defaultProjectId = defaultProjectId;
    }
}
