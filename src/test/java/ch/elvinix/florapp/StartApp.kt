package ch.elvinix.florapp

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.net.ServerAddress
import com.google.android.gms.common.GoogleApiAvailabilityLight
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/**
 * Not a test: the README's start command runs it (`mvn -B -q test -Dtest=StartApp`). It starts the
 * app under Robolectric through the manifest's launcher intent, on a phone with Play services, with
 * the manifest's startup provider created as a phone creates it, the server stand-in on loopback and
 * the server setting pointed at it, and prints what the screen shows. Its name keeps it out of the
 * normal test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = StandInServer(0).start()
        ServerAddress.base = server.url()
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_PACKAGE
            longVersionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE.toLong()
        })
        // The manifest's androidx.startup provider, which a phone creates and Robolectric does not: its
        // initializers start the process lifecycle that the periodic checks follow.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${context.packageName}.androidx-startup")
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        ActivityScenario.launch<Activity>(launch).use { scenario ->
            scenario.onActivity { println(screen(it)) }
        }
        server.stop()
    }

    companion object {
        /** The activity's title, the texts of its visible views in order, and a dialog shown over it. */
        fun screen(activity: Activity): String {
            val lines = mutableListOf("[${activity.javaClass.simpleName}] ${activity.title}")
            texts(activity.window.decorView, lines)
            val dialog: Dialog? = ShadowDialog.getLatestDialog()
            if (dialog != null && dialog.isShowing) {
                lines += "[dialog]"
                texts(dialog.window!!.decorView, lines)
            }
            return lines.joinToString("\n")
        }

        private fun texts(view: View, lines: MutableList<String>) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) lines += "  " + view.text
            if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), lines)
        }
    }
}
