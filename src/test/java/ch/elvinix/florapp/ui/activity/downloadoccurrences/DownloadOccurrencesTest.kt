package ch.elvinix.florapp.ui.activity.downloadoccurrences

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.occurrences.OccurrencesFileDownloader
import ch.elvinix.florapp.ui.activity.settings.SettingsActivity
import ch.elvinix.florapp.util.extension.formatCompact
import ch.elvinix.florapp.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date
import org.junit.Rule
import ch.elvinix.florapp.StandInServerRule

@RunWith(RobolectricTestRunner::class)
class DownloadOccurrencesTest {
    @get:Rule
    val standIn = StandInServerRule()
    private val server get() = standIn.server

    @Test
    fun theAtlasIsDownloadedShownWithItsDateAndThenNotModified() {
        val activity = Robolectric.buildActivity(DownloadOccurrencesActivity::class.java,
            Intent().putExtra("laterHint", false)).setup().get()
        val question = { ShadowDialog.getLatestDialog() as? AlertDialog }
        // The dialog may appear only after setup, so poll until the latest dialog's positive
        // button carries the download label, then click it.
        waitFor { question()?.getButton(DialogInterface.BUTTON_POSITIVE)?.text == activity.getString(R.string.download_occurrences_question_download) }
        question()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        val provider = DependencyProvider.occurrencesProvider(ApplicationProvider.getApplicationContext())
        // Timestamp of the first download, used both for the settings text and for the
        // unchanged-file check.
        val downloaded = provider.file.lastModified()
        ActivityScenario.launch(SettingsActivity::class.java).use { scenario ->
            scenario.onActivity {
                // The settings row must contain that date in formatCompact's form.
                assertTrue(it.findViewById<TextView>(R.id.occurrences).text.contains(Date(downloaded).formatCompact()))
            }
        }

        // The next check asks with the file's date and keeps the file.
        OccurrencesFileDownloader(provider).invoke()
        // An equal timestamp means the second run did not rewrite the file.
        assertEquals(downloaded, provider.file.lastModified())
    }
}
