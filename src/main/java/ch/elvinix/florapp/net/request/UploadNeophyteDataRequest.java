package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.domain.model.Observation;
import ch.elvinix.florapp.net.user.CredentialsProvider;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the neophyte data of an observation, with the OAuth login manager as credentials provider.
 */
public final class UploadNeophyteDataRequest extends CancellableRequest {

    public final CredentialsProvider credentialsProvider;

    public UploadNeophyteDataRequest(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * Whether the observation has neophyte data (its evolution or the control done).
     */
    public static boolean required(Observation observation) {
        return observation.getEvolution() != null || observation.getControl() != null;
    }

    /**
     * POSTs the neophyte data of an uploaded observation. An absent value is left out of the JSON.
     */
    public void upload(Observation observation) throws IOException, JSONException {
        final var httpRequest = new HttpRequest("https://observations.example/rest/v4/observations/"
                + observation.getRemoteId().getValue() + "/neophyte_data", credentialsProvider);
        request = httpRequest;
        httpRequest.method = "POST";
        final var json = new JSONObject();
        json.put("evolution", observation.getEvolution() != null ? observation.getEvolution().getId() : null);
        json.put("control", observation.getControl() != null ? observation.getControl().getId() : null);
        httpRequest.body = json.toString();
        httpRequest.execute();
    }
}
