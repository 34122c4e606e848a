package ch.elvinix.florapp.net.user

import java.io.Serializable

/**
 * The OAuth access and refresh tokens of a login.
 */
data class AuthorizationTokens(val accessToken: String, val refreshToken: String) : Serializable
