package ch.elvinix.florapp.ui.activity.missions

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import ch.elvinix.florapp.R
import ch.elvinix.florapp.logIn
import ch.elvinix.florapp.net.ServerAddress
import ch.elvinix.florapp.ui.activity.downloadmissions.DownloadMissionsActivity
import ch.elvinix.florapp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class MissionsTest {
    private lateinit var server: StandInServer

    @Before
    fun startServer() {
        server = StandInServer(0).start()
        ServerAddress.base = server.url()
    }

    @After
    fun stopServer() {
        ServerAddress.base = null
        server.stop()
    }

    @Test
    fun missionsAreDownloadedWithTheirMapsAndListed() {
        logIn(server, "anna")
        val download = Robolectric.buildActivity(DownloadMissionsActivity::class.java).setup().get()
        val question = { ShadowDialog.getLatestDialog() as? AlertDialog }
        waitFor { question()?.getButton(DialogInterface.BUTTON_POSITIVE)?.text == download.getString(R.string.download_missions_download) }
        question()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { download.isFinishing }

        ActivityScenario.launch(MissionsActivity::class.java).use { scenario ->
            lateinit var activity: MissionsActivity
            scenario.onActivity { activity = it }
            waitFor { activity.findViewById<android.widget.ListView>(R.id.list).adapter?.count == 1 }
            scenario.onActivity {
                val list = it.findViewById<android.widget.ListView>(R.id.list)
                val row = list.adapter.getView(0, null, list)
                assertEquals("Aare meadows", row.findViewById<TextView>(R.id.name).text.toString())
                assertTrue(it.supportActionBar!!.subtitle!!.isNotEmpty())
            }
        }
    }
}
