package ch.elvinix.florapp.net.user;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Contains a verifier and a challenge code generated for each login session.
 */
public final class AuthenticationCodes {

    /**
     * Verification code for the authorization server
     */
    public final String codeVerifier;

    /**
     * Challenge code for the authorization server, derived from the verifier with SHA-256
     */
    public final String codeChallenge;

    /**
     * Generates a new verifier and challenge code pair, with 256 bits of entropy.
     *
     * @throws NoSuchAlgorithmException The environment does not support SHA-256 (very unlikely)
     */
    public AuthenticationCodes() throws NoSuchAlgorithmException {
        final var random = new SecureRandom();
        // Thirty-two random bytes give 256 bits. Unpadded Base64 turns them into a 43-character
        // verifier.
        final var verifier = new byte[32];
        random.nextBytes(verifier);
        codeVerifier = Base64.encodeToString(verifier, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        // The challenge hashes the ASCII text of the verifier, not the raw bytes. The S256 method
        // requires exactly that.
        final var digest = MessageDigest.getInstance("SHA-256")
                .digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
        // The SHA-256 digest is 32 bytes, so the challenge is also 43 characters.
        codeChallenge = Base64.encodeToString(digest, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * Restores an earlier pair as given. The two values are not checked against each other.
     */
    public AuthenticationCodes(String codeVerifier, String codeChallenge) {
        this.codeVerifier = codeVerifier;
        this.codeChallenge = codeChallenge;
    }

}
