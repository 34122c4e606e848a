package ch.elvinix.florapp

import android.app.Activity
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.net.ServerAddress
import ch.elvinix.florapp.ui.activity.oauthlogin.OAuthLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL

/** Starts the server stand-in on a free loopback port for each test, with the server setting pointed at it. */
class StandInServerRule : ExternalResource() {
    lateinit var server: StandInServer

    override fun before() {
        server = StandInServer(0).start()
        ServerAddress.base = server.url()
    }

    override fun after() {
        ServerAddress.base = null
        server.stop()
    }
}

/** Runs [condition]'s background work to its end: idles the main looper until it holds. */
fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 30_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        Thread.sleep(20)
        ShadowLooper.idleMainLooper()
    }
    assertTrue(condition())
}

/** Logs in as [user] through the login screen: its page signs in, and the redirect goes to the WebView client. */
fun logIn(server: StandInServer, user: String) {
    val login = Robolectric.buildActivity(OAuthLoginActivity::class.java).setup().get()
    val web = login.findViewById<WebView>(R.id.web)
    val authorize = URL(shadowOf(web).lastLoadedUrl).openConnection() as HttpURLConnection
    authorize.instanceFollowRedirects = false
    val page = URL(URL(server.url()), authorize.getHeaderField("Location")).openConnection() as HttpURLConnection
    page.instanceFollowRedirects = false
    page.doOutput = true
    page.outputStream.use { it.write("username=$user&password=secret".toByteArray()) }
    assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, page.getHeaderField("Location")))
    waitFor { login.isFinishing }
    assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
}

/** Logs out and forgets the settings a test made: the Preferences instance outlives the test's app. */
fun clearPreferences() {
    Preferences.instance(ApplicationProvider.getApplicationContext()).preferences.edit().clear().commit()
}

