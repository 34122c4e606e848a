/*
 * Uploads one picture file as the raw body of a POST to the documents endpoint of a project. It
 * returns the id the server assigned, parsed from the Location header with the shared remoteId
 * helper.
 */
package ch.elvinix.florapp.net.request;

import ch.elvinix.florapp.domain.model.PictureRemoteId;
import ch.elvinix.florapp.domain.model.ProjectId;
import ch.elvinix.florapp.net.user.CredentialsProvider;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.regex.Pattern;

import kotlin.Unit;

public final class UploadPictureRequest extends CancellableRequest {

    public final CredentialsProvider credentialsProvider;

    /**
     * A Location ending in /rest/v4/docs/77 yields 77.
     */
    public static final Pattern pictureIdPattern = Pattern.compile("/rest/v\\d/docs/(\\d+)");

    public UploadPictureRequest(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * POSTs the JPEG file to the project's documents and returns the id that the server gave it.
     */
    public PictureRemoteId upload(File file, ProjectId projectId) throws IOException {
        final var httpRequest = new HttpRequest("https://observations.example/rest/v4/docs?project=" + projectId.getValue(), credentialsProvider);
        request = httpRequest;
        httpRequest.method = "POST";
        httpRequest.contentType = "image/jpeg";
        // The file is copied straight into the connection's stream instead of being read into a
        // string, and bodyWriter output is never gzipped. Function1.invoke declares no checked
        // exceptions, so a read failure is wrapped in UncheckedIOException. It reaches the caller
        // in that form, or as CanceledException when the request was canceled.
        httpRequest.bodyWriter = stream -> {
            try {
                Files.copy(file.toPath(), stream);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return Unit.INSTANCE;
        };
        return new PictureRemoteId(UploadObservationRequest.remoteId(httpRequest.execute(), pictureIdPattern));
    }
}
