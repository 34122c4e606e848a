/*
 * Tests the settings screen with the server provided by StandInServerRule. The tests log in and
 * out and check the user line, check that a checkbox survives the activity's recreation and is
 * written to the preferences, and check that confirming account deletion starts an ACTION_SENDTO
 * mail whose text contains the stored user's email. Preferences are cleared after each test.
 */
package ch.elvinix.florapp.ui.activity.settings

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.clearPreferences
import ch.elvinix.florapp.logIn
import ch.elvinix.florapp.ui.activity.deleteaccount.DeleteAccountActivity
import ch.elvinix.florapp.ui.common.view.CheckBox
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.junit.Rule
import ch.elvinix.florapp.StandInServerRule

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val standIn = StandInServerRule()
    private val server get() = standIn.server

    @After
    fun cleanUp() {
        clearPreferences()
    }

    @Test
    fun logInThenOutShowsTheUserInSettings() {
        logIn(server, "anna")
        // use() closes the scenario at the end of the block, even if an assertion fails.
        ActivityScenario.launch(SettingsActivity::class.java).use { scenario ->
            scenario.onActivity {
                assertTrue(it.findViewById<TextView>(R.id.user).text.contains("anna"))
                // The assertions follow the logout click with no idling, so the screen updates its
                // views synchronously.
                it.findViewById<View>(R.id.logout).performClick()
                assertEquals(it.getString(R.string.settings_not_logged_in), it.findViewById<TextView>(R.id.user).text.toString())
                assertEquals(View.VISIBLE, it.findViewById<View>(R.id.login).visibility)
            }
        }
    }

    @Test
    fun aToggleSurvivesTheScreensRestart() {
        ActivityScenario.launch(SettingsActivity::class.java).use { scenario ->
            scenario.onActivity { it.findViewById<CheckBox>(R.id.rms2d).performClick() }
            // recreate() destroys and rebuilds the activity, so the checked state afterwards has
            // to come from stored state.
            scenario.recreate()
            scenario.onActivity { assertTrue(it.findViewById<CheckBox>(R.id.rms2d).isChecked) }
        }
        // The toggle's value is also checked directly in the preferences.
        assertTrue(Preferences.instance(ApplicationProvider.getApplicationContext()).preferences.getBoolean("rms2d", false))
    }

    @Test
    fun deleteAccountOpensAMailWithTheUsersAddress() {
        logIn(server, "anna")
        // The email is read from the user info stored by logIn, so the expected text is not
        // hard-coded.
        val email = Preferences.instance(ApplicationProvider.getApplicationContext()).userInfo!!.email
        // a mail app on the phone
        val mailApp = ComponentName("org.example.mail", "org.example.mail.Compose")
        // An activity with a mailto ACTION_SENDTO filter is registered so that the mail intent has
        // a handler to resolve to.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().packageManager).apply {
            addActivityIfNotPresent(mailApp)
            addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SENDTO).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("mailto")
            })
        }
        val activity = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get()
        // button1 is the dialog's positive button, which confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        ShadowLooper.idleMainLooper()
        // The mail app is started for a result.
        val mail = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains(email))
    }
}
