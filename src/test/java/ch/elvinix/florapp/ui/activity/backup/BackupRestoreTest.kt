/*
 * Tests backup and restore end to end. A logged-in user records one tracked event and backs it up
 * through the create-document flow into an in-memory stream. A second event is recorded after
 * that. The restore then reads the same bytes back, and the event count must drop to one. The
 * output and the input registered for the one URI share a single ByteArrayOutputStream, so
 * whatever the backup writes is what the restore reads.
 */
package ch.elvinix.florapp.ui.activity.backup

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.infrastructure.tracking.EventTracker
import ch.elvinix.florapp.clearPreferences
import ch.elvinix.florapp.logIn
import ch.elvinix.florapp.ui.activity.restore.RestoreActivity
import ch.elvinix.florapp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.Rule
import ch.elvinix.florapp.StandInServerRule

@RunWith(RobolectricTestRunner::class)
class BackupRestoreTest {
    @get:Rule
    val standIn = StandInServerRule()
    private val server get() = standIn.server

    @After
    fun cleanUp() {
        clearPreferences()
    }

    @Test
    fun aBackupRestoredBringsTheDataBack() {
        logIn(server, "anna")
        val context = ApplicationProvider.getApplicationContext<Application>()
        // Counts the rows of the events table straight from the database on each call, so the same
        // lambda gives the count both before and after the restore.
        val events = {
            DependencyProvider.databaseProvider(context).database.database
                .rawQuery("select count(*) from events", null).use { it.moveToFirst(); it.getInt(0) }
        }
        // The document the user picks, in a documents app
        val backupFile = Uri.parse("content://org.example.documents/backup.zip")
        val document = ByteArrayOutputStream()
        shadowOf(context.contentResolver).registerOutputStream(backupFile, document)
        // The supplier runs when a stream is opened, so the restore reads the bytes the backup
        // wrote rather than the empty content present at registration.
        shadowOf(context.contentResolver).registerInputStreamSupplier(backupFile) { ByteArrayInputStream(document.toByteArray()) }
        // The one event that must survive in the backup.
        EventTracker.event("start_identification", "observation")

        val backup = Robolectric.buildActivity(BackupActivity::class.java).setup().get()
        val create = shadowOf(backup).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.action)
        // Answers the document request with the registered URI as if the user had picked it, so
        // the backup writes into the in-memory stream.
        shadowOf(backup).receiveResult(create.intent, Activity.RESULT_OK, Intent().setData(backupFile))
        waitFor { backup.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(backup).resultCode)

        // Recorded after the backup, so the count is 2 now and only 1 once the backup is restored.
        EventTracker.event("start_identification", "survey")
        assertEquals(2, events())

        val restore = Robolectric.buildActivity(RestoreActivity::class.java).setup().get()
        val open = shadowOf(restore).nextStartedActivityForResult
        // Answers the open-document request with the backup's URI; the restore then asks for
        // confirmation, which the next line gives with the positive button.
        shadowOf(restore).receiveResult(open.intent, Activity.RESULT_OK, Intent().setData(backupFile))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { restore.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(restore).resultCode)
        // Only the event from before the backup is left: 2 before the restore, 1 after.
        assertEquals(1, events())
    }
}
