package ch.elvinix.florapp.net.user;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import ch.elvinix.florapp.data.Preferences;
import ch.elvinix.florapp.net.CrashReports;
import ch.elvinix.florapp.net.ServerAddress;
import ch.elvinix.florapp.net.request.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * A class used to authenticate the user with an OAuth2 authorization server,
 * and to provide the credentials for authenticated HTTP requests.
 */
public final class OAuthLoginManager implements CredentialsProvider {

    private static final String TAG = "ch.elvinix.florapp.net.user.OAuthLoginManager";

    /**
     * Returns the authentication URL for the specified OAuth2 provider and codes.
     *
     * @param provider The unique identifier of the login provider to use
     * @param codes    The codes generated for this login session
     * @return The authentication URL
     * @throws UnsupportedEncodingException We could not encode the redirect URI, this should never happen.
     */
    public static String authenticationUrl(AuthenticationCodes codes, String provider)
            throws UnsupportedEncodingException {
        // The provider becomes the last path segment exactly as passed.
        final var url = ServerAddress.url("https://auth.example/oauth2/authorize/" + provider);
        final var clientId = "YOUR_CLIENT_ID";
        // Only the redirect URI is percent-encoded. The challenge is URL-safe Base64 and needs no
        // encoding.
        final var redirectUri = URLEncoder.encode("ch.elvinix.florapp://auth", "ASCII");
        // S256 must match how AuthenticationCodes derived the challenge.
        return url + "?client_id=" + clientId + "&redirect_uri=" + redirectUri
                + "&code_challenge=" + codes.codeChallenge + "&code_challenge_method=S256&response_type=code";
    }

    /**
     * Saves login information into the preferences. Must be called after a successful authorization.
     *
     * @param info Information about the authenticated user
     */
    public void finalizeLogin(UserInfo info) {
        final var preferences = Preferences.instance(application);
        // Pending tokens are saved together with the user info and then cleared, which makes
        // isAuthenticated() true. If no login is pending, nothing changes.
        if (authorizationTokens != null) {
            preferences.setAuthorizationTokens(authorizationTokens);
            preferences.setUserInfo(info);
            // Crash reports are tagged with the username and person id.
            CrashReports.getInstance().setUserId(info.username + " (" + info.personId + ")");
            authorizationTokens = null;
        }
    }

    /**
     * Returns the "Authorization" header to make authentified HTTP requests to the V4.
     *
     * @return The authorization header, or null if not authenticated
     * @see ch.elvinix.florapp.net.request.HttpRequest
     */
    @Nullable
    @Override
    public String getAuthorization() {
        // Pending in-memory tokens take precedence over saved ones, so requests made before
        // finalizeLogin() already carry the new token.
        String token = authorizationTokens != null ? authorizationTokens.getAccessToken() : null;
        if (token == null) {
            final var savedTokens = Preferences.instance(application).getAuthorizationTokens();
            token = savedTokens != null ? savedTokens.getAccessToken() : null;
        }
        // Null rather than an empty header when no token exists anywhere.
        return token != null ? "Bearer " + token : null;
    }

    public UserInfo getUserInfo() {
        return Preferences.instance(application).getUserInfo();
    }

    /**
     * Whether authorization tokens have been saved and no login is pending finalization.
     *
     * @return Whether we are authenticated
     */
    public boolean isAuthenticated() {
        // Returns false while a login is pending, even if older tokens are saved.
        return authorizationTokens == null && Preferences.instance(application).getAuthorizationTokens() != null;
    }

    /**
     * Obtains new access and refresh tokens from the authorization server using a refresh token.
     *
     * @return Whether the authorization tokens were successfully refreshed
     */
    @Override
    public boolean refreshCredentials() {
        final var preferences = Preferences.instance(application);
        final var oldTokens = preferences.getAuthorizationTokens();
        // Without a saved refresh token, nothing is sent and the method returns false.
        if (oldTokens != null && oldTokens.getRefreshToken() != null) {
            try {
                final var request = new HttpRequest("https://auth.example/oauth2/token", null);
                request.method = "POST";
                request.contentType = "application/x-www-form-urlencoded";
                request.body = "grant_type=refresh_token&client_id=YOUR_CLIENT_ID&"
                        + "client_secret=YOUR_CLIENT_SECRET&"
                        + "refresh_token=" + oldTokens.getRefreshToken();
                final var response = new JSONObject(request.execute().getBodyText());
                // The response must also hold a new refresh token. If it is missing, this throws
                // and the old tokens stay saved.
                final var tokens = new AuthorizationTokens(
                        response.getString("access_token"), response.getString("refresh_token")
                );
                preferences.setAuthorizationTokens(tokens);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "Cannot refresh access token", e);
            }
        }
        return false;
    }

    public final Application application;

    /**
     * Non-null only while a login is pending. finalizeLogin() clears it after saving.
     */
    public AuthorizationTokens authorizationTokens;

    public OAuthLoginManager(Application application, Bundle state) {
        this.application = application;
        // With no saved state, no login is pending.
        if (state != null) {
            // The typed getSerializable overload exists from API 33. Both branches drop anything
            // that is not an AuthorizationTokens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                final var tokens = state.getSerializable("tokens", AuthorizationTokens.class);
                authorizationTokens = tokens instanceof AuthorizationTokens ? tokens : null;
            } else {
                final var tokens = state.getSerializable("tokens");
                authorizationTokens = tokens instanceof AuthorizationTokens ? (AuthorizationTokens) tokens : null;
            }
        }
    }

}
