/*
 * Supplies a fixed username and password as an HTTP Basic authorization value: the two joined by a
 * colon, encoded as UTF-8 bytes and then as Base64 without line breaks. It has no way to obtain
 * new credentials, so a refresh always fails.
 */
package ch.elvinix.florapp.net.request;

import android.util.Base64;

import ch.elvinix.florapp.net.user.CredentialsProvider;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class Credentials implements CredentialsProvider {
    public final String password;
    public final String username;

    public Credentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override // ch.elvinix.florapp.net.user.CredentialsProvider
    public final String getAuthorization() {
        String user = this.username;
        String userAndPassword = user + ":" + this.password;
        Charset charset = Charsets.UTF_8;
        byte[] bytes = userAndPassword.getBytes(charset);
        // NO_WRAP: a line break would end the header
        return "Basic ".concat(Base64.encodeToString(bytes, Base64.NO_WRAP));
    }

    @Override // ch.elvinix.florapp.net.user.CredentialsProvider
    public final boolean refreshCredentials() {
        // Nothing can be refreshed, so callers get false and these credentials stay as they are.
        return false;
    }
}
