package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.domain.model.ObservationRemoteId;
import ch.elvinix.florapp.domain.model.PictureRemoteId;
import ch.elvinix.florapp.net.user.CredentialsProvider;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attaches an uploaded picture to an uploaded observation, with the login manager supplying its
 * authorization.
 */
public final class AttachPictureRequest extends CancellableRequest {
    public final CredentialsProvider credentialsProvider;

    public AttachPictureRequest(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * Attaches an uploaded picture (doc) to an uploaded observation.
     */
    public void attachPicture(PictureRemoteId pictureId, ObservationRemoteId observationId) throws IOException, JSONException {
        final var httpRequest = new HttpRequest("https://observations.example/rest/v4/observations/" + observationId.getValue() + "/docs", credentialsProvider);
        request = httpRequest;
        httpRequest.method = "POST";
        httpRequest.body = new JSONObject().put("doc", pictureId.getValue()).toString();
        httpRequest.execute();
    }
}
