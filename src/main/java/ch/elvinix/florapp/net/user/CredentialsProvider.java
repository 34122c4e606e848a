package ch.elvinix.florapp.net.user;

import androidx.annotation.Nullable;

/**
 * Gives the Authorization header of authenticated requests, and new credentials after a 401.
 */
public interface CredentialsProvider {

    @Nullable
    String getAuthorization();

    boolean refreshCredentials();
}
