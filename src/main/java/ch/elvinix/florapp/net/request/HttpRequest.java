/*
 * Sends one HTTP call to the app's server through HttpURLConnection and turns failure statuses
 * into typed exceptions. Callers fill the public fields (method, body or bodyWriter, contentType,
 * headers) and then call execute. execute runs executeRequest and, on a 401, lets the credentials
 * provider refresh before one more attempt. executeRequest opens the connection, sets timeouts,
 * user agent, gzip acceptance, authorization and extra headers, and writes the body. It then lets
 * checkHttpError read the status, and a status below 400 yields an HttpResponse built on the
 * connection. Checked exceptions leave every method unchecked through sneakyThrow.
 */
package ch.elvinix.florapp.net.request;

import android.os.Build;

import ch.elvinix.florapp.Application;
import ch.elvinix.florapp.net.CrashReports;
import ch.elvinix.florapp.net.ServerAddress;
import ch.elvinix.florapp.net.request.exception.BadRequestException;
import ch.elvinix.florapp.net.request.exception.CanceledException;
import ch.elvinix.florapp.net.request.exception.ConnectionUnavailableException;
import ch.elvinix.florapp.net.request.exception.ForbiddenException;
import ch.elvinix.florapp.net.request.exception.HttpException;
import ch.elvinix.florapp.net.request.exception.InternalServerErrorException;
import ch.elvinix.florapp.net.request.exception.NotFoundException;
import ch.elvinix.florapp.net.request.exception.ServerUnavailableException;
import ch.elvinix.florapp.net.request.exception.UnauthorizedException;
import ch.elvinix.florapp.net.user.CredentialsProvider;
import ch.elvinix.florapp.util.Util;
import ch.elvinix.florapp.util.extension.StringKt;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.Unit;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;

public final class HttpRequest {

    /**
     * Built once in the constructor from the string passed through ServerAddress.url; it also
     * appears in the crash-report log lines.
     */
    public final URL url;
    public final CredentialsProvider credentials;
    public HttpURLConnection connection;
    /**
     * Read after the body is sent and again when any exception other than UnknownHostException
     * arises. It is volatile so a value set on another thread is seen there, which turns that
     * failure into CanceledException.
     */
    public volatile boolean canceled;

    /**
     * At most one of body and bodyWriter may be set; executeRequest throws IllegalStateException
     * when both are.
     */
    public String body;
    /**
     * Only affects body; bytes written by bodyWriter are never compressed.
     */
    public boolean gzipBody;
    /**
     * Receives the connection's output stream and writes the body itself; the stream is closed as
     * soon as it returns.
     */
    public Function1<OutputStream, Unit> bodyWriter;

    public String method;
    /**
     * Sent as Content-Type only when a body or bodyWriter is present, so a plain GET carries none.
     */
    public String contentType;
    /**
     * Applied after User-Agent, Accept-Encoding and Authorization, so an entry with one of those
     * names replaces the value set earlier.
     */
    public final HashMap<String, String> headers;

    public HttpRequest(String urlString, CredentialsProvider credentials) throws MalformedURLException {
        this.url = new URL(ServerAddress.url(urlString));
        this.credentials = credentials;
        this.method = "GET";
        this.contentType = "application/json";
        this.headers = new HashMap<>();
    }

    /**
     * Only UnauthorizedException is caught. With no credentials provider, or when
     * refreshCredentials returns false, the original exception is rethrown. Otherwise the second
     * executeRequest runs outside the try, so a second 401 reaches the caller and there is never a
     * third attempt. A 401 that arrives after cancellation has already become CanceledException
     * and is not retried.
     */
    public final HttpResponse execute() {
        try {
            return executeRequest();
        } catch (UnauthorizedException e) {
            CredentialsProvider c = credentials;
            if (c == null || !c.refreshCredentials()) {
                throw e;
            }
        }
        // Retry once with refreshed credentials
        return executeRequest();
    }

    public final HttpResponse executeRequest() {
        try {
            // Checked before any connection is opened; the IllegalStateException passes unchanged
            // through the outer catch.
            if (this.body != null && this.bodyWriter != null) {
                throw new IllegalStateException("Using both body and bodyWriter is not allowed");
            }

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                // The connection stays in the field after this call, so that cancel() also aborts
                // the reading of the response body.
                this.connection = connection;
                connection.setRequestMethod(method);
                // Ten seconds to connect, sixty seconds to wait on each read.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(60000);
                connection.setRequestProperty("User-Agent", userAgent());
                connection.setRequestProperty("Accept-Encoding", "gzip");
                CredentialsProvider credentials = this.credentials;
                if (credentials != null) {
                    String authorization = credentials.getAuthorization();
                    if (authorization != null) {
                        connection.setRequestProperty("Authorization", authorization);
                    }
                }
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }

                String body = this.body;
                if (body != null) {

                    // Encoded as UTF-8 whatever contentType says.
                    byte[] bodyBytes = body.getBytes(Charsets.UTF_8);

                    if (gzipBody) {
                        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
                        // Closing the gzip stream at the end of this block writes its trailer,
                        // which is why the bytes are taken only after the block.
                        try (GZIPOutputStream gzipOutput = new GZIPOutputStream(byteOutput)) {
                            gzipOutput.write(bodyBytes);
                            gzipOutput.flush();
                        }
                        byte[] result = byteOutput.toByteArray();
                        // Only send the compressed body if it is actually smaller
                        if (result.length < bodyBytes.length) {
                            // For instance a two-byte body such as {} grows under gzip's fixed
                            // header and trailer, so it goes out plain and without
                            // Content-Encoding.
                            bodyBytes = result;
                            connection.setRequestProperty("Content-Encoding", "gzip");
                        }
                    }

                    connection.setRequestProperty("Content-Type", contentType);
                    connection.setDoOutput(true);
                    try (OutputStream stream = connection.getOutputStream()) {
                        stream.write(bodyBytes);
                    }

                    // The logged text is the method and URL, written after the body was sent.
                    CrashReports.getInstance().log(method + " " + url);
                }

                Function1<OutputStream, Unit> bodyWriter = this.bodyWriter;
                // Streamed as written, with no Content-Encoding even when gzipBody is set.
                if (bodyWriter != null) {
                    connection.setRequestProperty("Content-Type", contentType);
                    connection.setDoOutput(true);
                    try (OutputStream stream = connection.getOutputStream()) {
                        bodyWriter.invoke(stream);
                    }
                }

                // Checked once the body is out and before getResponseCode waits for the answer.
                if (canceled) {
                    throw new CanceledException();
                }

                checkHttpError(connection);

                // HttpResponse is given the connection itself, whose body the caller reads
                // afterwards.
                return new HttpResponse(connection);
            } catch (UnknownHostException e) {
                // A failed name lookup is told apart by asking whether the device has a network.
                // With one, the server is reported unavailable; without one, the connection is.
                // This branch does not look at canceled.
                if (Util.isNetworkAvailable(Application.getInstance())) {
                    throw new ServerUnavailableException("Server unavailable");
                }
                throw new ConnectionUnavailableException("Connection unavailable");
            } catch (Exception e) {
                // Any other failure, including the HTTP exceptions from checkHttpError and the
                // CanceledException thrown above, becomes CanceledException when the flag is set.
                // Otherwise it is rethrown as it is.
                if (canceled) {
                    throw new CanceledException();
                }
                throw e;
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException leave through sneakyThrow, so executeRequest
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns quietly for every status below 400, redirects included. For 400 and above it logs
     * the status, reads the whole error body as UTF-8 and always throws an exception picked by
     * status.
     */
    public final void checkHttpError(HttpURLConnection connection) throws IOException {

        int status = connection.getResponseCode();
        if (status < 400) {
            return;
        }

        CrashReports.getInstance().log("STATUS " + status + " (" + url + ")");

        String output = null;
        InputStream errorStream = connection.getErrorStream();
        if (errorStream != null && "gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            // Asked for with Accept-Encoding, like the bodies of successful responses
            errorStream = new GZIPInputStream(errorStream);
        }
        // A connection with no error stream leaves output null.
        if (errorStream != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream, Charsets.UTF_8), 8192)) {
                output = StringKt.trimToNull(TextStreamsKt.readText(reader));
            }
        }
        if (output != null) {
            CrashReports.getInstance().log(output);
        }

        // Only 400, 500 and the default case carry the error text; 403 and 404 pass null, and 401
        // has no details. A 502 reaches the default and becomes HttpException(502, "HTTP error
        // 502", output).
        switch (status) {
            case 400:
                throw new BadRequestException(400, "Bad request", output);
            case 401:
                throw new UnauthorizedException();
            case 403:
                throw new ForbiddenException(403, "Access forbidden", null);
            case 404:
                throw new NotFoundException(404, "Not found", null);
            case 500:
                throw new InternalServerErrorException(500, "Internal server error", output);
            default:
                throw new HttpException(status, "HTTP error " + status, output);
        }
    }

    /**
     * With Android release 14 this gives "FlorApp/3.6.1 (Android 14)".
     */
    public static String userAgent() {
        return String.format("FlorApp/%s (Android %s)", "3.6.1", Build.VERSION.RELEASE);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t), so the
        // compiler sees that branch end.
        throw (T) thrown;
    }
}
