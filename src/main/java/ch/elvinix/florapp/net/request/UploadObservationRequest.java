/*
 * Sends one observation as JSON in a POST to the observations endpoint. It returns the id the
 * server assigned, parsed from the Location header of the response. The HttpRequest is put in the
 * request field inherited from CancellableRequest before the body is built and executed. The file
 * also provides helpers that the other uploads reuse: value unwraps an optional id, remoteId
 * extracts a numeric id with a given pattern, and the two UTC formatters are shared with the
 * survey upload.
 */
package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.domain.model.BaseId;
import ch.elvinix.florapp.domain.model.LocationInfo;
import ch.elvinix.florapp.domain.model.Observation;
import ch.elvinix.florapp.domain.model.ObservationRemoteId;
import ch.elvinix.florapp.domain.model.PersonId;
import ch.elvinix.florapp.domain.model.ProjectId;
import ch.elvinix.florapp.domain.model.Survey;
import ch.elvinix.florapp.net.user.CredentialsProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadObservationRequest extends CancellableRequest {

    public final CredentialsProvider credentialsProvider;
    public final PersonId personId;
    public final ProjectId defaultProjectId;

    /**
     * Any one-digit API version matches. find searches the whole Location value, so an absolute
     * URL ending in /rest/v4/observations/123 yields 123.
     */
    public static final Pattern observationIdPattern = Pattern.compile("/rest/v\\d/observations/(\\d+)");

    public static final SimpleDateFormat dateFormat;

    static {
        // The day is taken in UTC and the time part is fixed text. An observation made at 01:30 in
        // a zone two hours ahead of UTC is therefore sent with the previous day.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00'Z'", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static final SimpleDateFormat timestampFormat;

    static {
        // Second precision in UTC, with a literal Z.
        timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public UploadObservationRequest(CredentialsProvider credentialsProvider, PersonId personId, ProjectId defaultProjectId) {
        this.credentialsProvider = credentialsProvider;
        this.personId = personId;
        this.defaultProjectId = defaultProjectId;
    }

    /**
     * POSTs the observation (with the survey it belongs to, already uploaded) and returns the id
     * that the server gave it. Absent values are left out of the JSON.
     */
    public ObservationRemoteId upload(Observation observation, Survey survey) throws IOException, JSONException {
        final var httpRequest = new HttpRequest("https://observations.example/rest/v4/observations", credentialsProvider);
        request = httpRequest;
        httpRequest.method = "POST";

        final var json = new JSONObject();
        // The person always comes from the constructor, never from the observation.
        json.put("person", personId.getValue());
        // Falls back to the default project when the observation has none.
        json.put("project", observation.getProject() != null ? observation.getProject().getId().getValue() : defaultProjectId.getValue());
        // Without a survey, or with a survey whose remote id is null, the releve key is left out.
        json.put("releve", survey != null ? value(survey.getRemoteId()) : null);
        json.put("species", observation.getSpecies().getId().getValue());
        json.put("originalSpecies", observation.getOriginalSpecies());
        final LocationInfo location = observation.getLocation();
        // The location fields are sent only together, and locationSource must be set whenever a
        // location is.
        if (location != null) {
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            json.put("accuracy", location.getAccuracy());
            json.put("locationTime", timestampFormat.format(location.getTime()));
            json.put("locationSource", location.getSource().getId());
        }
        // Both keys come from the same observation time: date is its UTC day at midnight, time is
        // the full UTC instant.
        json.put("date", dateFormat.format(observation.getTime()));
        json.put("time", timestampFormat.format(observation.getTime()));
        // Survey type, certainty and specimen are read without null checks, so they must be set.
        json.put("surveyType", observation.getSurveyType().getId());
        json.put("origin", observation.getOrigin() != null ? observation.getOrigin().getId() : null);
        json.put("certainty", observation.getCertainty().getId());
        json.put("presence", observation.getPresence() != null ? observation.getPresence().getId() : null);
        json.put("abundance", observation.getAbundance() != null ? observation.getAbundance().getId() : null);
        json.put("abundanceUnit", observation.getAbundanceUnit() != null ? observation.getAbundanceUnit().getId() : null);
        json.put("dominance", observation.getDominance() != null ? observation.getDominance().getId() : null);
        json.put("vitality", observation.getVitality() != null ? observation.getVitality().getId() : null);
        json.put("phenology", observation.getPhenology() != null ? observation.getPhenology().getId() : null);
        json.put("habitatType", observation.getHabitatType() != null ? value(observation.getHabitatType().getId()) : null);
        json.put("specimen", observation.getSpecimen().getId());
        json.put("determiner", observation.getDeterminer());
        json.put("localityDescription", observation.getLocalityDescription());
        json.put("comment", observation.getComment());
        // Always present as a boolean.
        json.put("postRecording", observation.isPostRecording());
        httpRequest.body = json.toString();

        // The response is used only for its Location header.
        return new ObservationRemoteId(remoteId(httpRequest.execute(), observationIdPattern));
    }

    /** The value of an id, or null. */
    static Object value(BaseId<?> id) {
        // Returning null for a missing id makes JSONObject.put leave the key out.
        return id != null ? id.getValue() : null;
    }

    /** The id in the Location path of a created resource, e.g. 123 in /rest/v4/observations/123. */
    static int remoteId(HttpResponse response, Pattern pattern) {
        // A missing header is matched as the empty string, so it ends in the same
        // IllegalStateException as a header without the pattern, with "null" in the message. A
        // matched number beyond int range, such as 3000000000, makes parseInt throw
        // NumberFormatException.
        final String location = response.getRawResponse().getHeaderField("Location");
        final Matcher matcher = pattern.matcher(location != null ? location : "");
        if (!matcher.find()) {
            throw new IllegalStateException("No id in the response's location " + location);
        }
        return Integer.parseInt(matcher.group(1));
    }
}
