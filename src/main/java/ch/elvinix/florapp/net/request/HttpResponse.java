package ch.elvinix.florapp.net.request;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * The response of an HttpRequest: the connection, and its body as a stream or as text. A body the
 * server sent gzipped (HttpRequest asks for gzip) is read uncompressed.
 */
public final class HttpResponse {

    private final HttpURLConnection rawResponse;

    public HttpResponse(HttpURLConnection rawResponse) {
        this.rawResponse = rawResponse;
    }

    public HttpURLConnection getRawResponse() {
        return rawResponse;
    }

    public InputStream getStream() throws IOException {
        InputStream stream = rawResponse.getInputStream();
        return "gzip".equalsIgnoreCase(rawResponse.getContentEncoding()) ? new GZIPInputStream(stream) : stream;
    }

    public String getBodyText() throws IOException {
        try (InputStream stream = getStream()) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
