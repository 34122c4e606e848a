/*
 * Serializes the points of a tracklog into a JSON array and POSTs it, with the tracklog's name in
 * a custom header. It stores the HttpRequest in the inherited request field and rethrows checked
 * exceptions unchecked through sneakyThrow.
 */
package ch.elvinix.florapp.net.request;

import android.util.Log;

import ch.elvinix.florapp.domain.model.LocationInfo;
import ch.elvinix.florapp.domain.model.TracklogWithLocations;
import ch.elvinix.florapp.net.user.CredentialsProvider;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UploadTracklogRequest extends CancellableRequest {

    public final CredentialsProvider credentialsProvider;

    public UploadTracklogRequest(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    public final void execute(TracklogWithLocations tracklog) {
        try {
            HttpRequest request = new HttpRequest("https://api.florapp.example/tracklogs", credentialsProvider);
            this.request = request;
            request.method = "POST";

            String body;
            try {
                // A new formatter is made for each call, with the same UTC pattern as the
                // observation timestamps.
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                JSONArray json = new JSONArray();
                // Each point becomes an object with time, latitude, longitude and accuracy, in
                // list order; an empty tracklog sends [].
                for (LocationInfo info : tracklog.getLocations()) {
                    JSONObject pointJson = new JSONObject();
                    pointJson.put("time", timeFormat.format(info.getTime()));
                    pointJson.put("latitude", info.getLatitude());
                    pointJson.put("longitude", info.getLongitude());
                    pointJson.put("accuracy", info.getAccuracy());
                    json.put(pointJson);
                }
                body = json.toString();
            }
            catch (JSONException e) {
                // org.json rejects a non-finite number, such as a NaN latitude, with
                // JSONException. The exception is logged and turned into an IllegalStateException
                // that keeps it as cause.
                Log.e(UploadTracklogRequest.class.getSimpleName(), "Cannot create request body", e);
                throw new IllegalStateException("Cannot create request body", e);
            }
            request.body = body;

            String name = tracklog.getName();
            // The name travels in the X-Tracklog-Name header rather than in the body.
            request.headers.put("X-Tracklog-Name", name);

            request.execute();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same erased cast as in HttpRequest: the throwable leaves unchanged and undeclared.
        throw (T) thrown;
    }
}
