/*
 * Starts the app as the launcher does, under Robolectric, and checks what the main screen does.
 * start resolves the manifest's launcher intent and hands the launched activity to a check lambda
 * inside onActivity, so the assertions run while the activity is live. The first test installs a
 * Play services package at the library's required version before launching, so the
 * no-Play-services dialog must be absent; the second launches without that package and expects the
 * dialog.
 */
package ch.elvinix.florapp

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.ui.activity.main.MainActivity
import ch.elvinix.florapp.ui.activity.settings.SettingsActivity
import ch.elvinix.florapp.ui.dialog.NoPlayServicesDialog
import ch.elvinix.florapp.ui.dialog.ProgramInfoDialog
import com.google.android.gms.common.GoogleApiAvailabilityLight
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * use closes the scenario once check returns, so the activity is torn down before the next
     * test.
     */
    private fun start(check: (AppCompatActivity) -> Unit) {
        // The !! fails the test if the manifest declares no launcher activity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        ActivityScenario.launch<Activity>(launch).use { scenario ->
            scenario.onActivity { check(it as AppCompatActivity) }
        }
    }

    @Test
    fun appStartsFromTheLauncherAndShowsTheMainScreen() {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_PACKAGE
            longVersionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE.toLong()
        })
        // Application.instance must be the very object Robolectric hands out as the application
        // context.
        assertTrue(Application.instance === context)
        start {
            assertEquals(MainActivity::class.java, it.javaClass)
            assertNull(it.supportFragmentManager.findFragmentByTag("noPlayServices"))
            it.findViewById<View>(R.id.settings).performClick()
            // Robolectric does not start the next activity: the click only records the intent,
            // which nextStartedActivity reads.
            assertEquals(SettingsActivity::class.java.name, shadowOf(it).nextStartedActivity.component!!.className)
            it.findViewById<View>(R.id.program_info).performClick()
            // A dialog fragment is shown through a fragment transaction, so pending transactions
            // must run before the lookup by tag.
            it.supportFragmentManager.executePendingTransactions()
            assertTrue((it.supportFragmentManager.findFragmentByTag("programInfo") as ProgramInfoDialog).dialog!!.isShowing)
        }
    }

    @Test
    fun withoutPlayServicesTheMainScreenSaysSo() {
        start { assertTrue(it.supportFragmentManager.findFragmentByTag("noPlayServices") is NoPlayServicesDialog) }
    }
}
