package ch.elvinix.florapp.ui.activity.oauthlogin

import android.util.Log

import ch.elvinix.florapp.net.request.RequestAccessTokenRequest
import ch.elvinix.florapp.net.request.UserInfoRequest
import ch.elvinix.florapp.net.user.UserInfo

/**
 * Runs off the main thread: exchanges the authorization code for tokens, fetches the user's
 * information with them and hands it to the activity, which finalises the login. A failure ends
 * the login screen without a result.
 */
class AuthCodeExchangeRunnable(private val activity: OAuthLoginActivity, private val classId: Int, private val code: String) : Runnable {

    override fun run() {
        try {
            val loginManager = activity.loginManager
            loginManager.authorizationTokens = RequestAccessTokenRequest().execute(code, activity.codes.codeVerifier)
            val result = UserInfoRequest(loginManager).execute()
            val info = UserInfo(result.personId, result.defaultProjectId, result.username, result.email)
            activity.runOnUiThread { activity.loggedIn(info) }
        } catch (e: Exception) {
            Log.e(OAuthLoginActivity.TAG, "Cannot log in", e)
            activity.runOnUiThread(OAuthLoginActivityRunnable(activity, 2))
        }
    }
}
