/*
 * Drives the mission screens against the rule's server after logIn as "anna". It covers
 * downloading missions, listing and filtering them, opening and starting a mission, and editing,
 * deleting and uploading its reports. It also covers the background worker that downloads only
 * when a download is due. Most tests first call download so mission 1 is stored locally, then open
 * MissionActivity with a "missionId" extra; reportRow also saves one report for that mission.
 * Checks read back through DependencyProvider.domainService, so they see what the screens wrote.
 */
package ch.elvinix.florapp.ui.activity.missions

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.TestWorkerBuilder
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.`DownloadMissionsWorker$DownloadWorker`
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.PersonId
import ch.elvinix.florapp.domain.model.missions.DegreeOfCompletion
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.domain.model.missions.MissionReport
import ch.elvinix.florapp.domain.model.missions.MissionReportId
import ch.elvinix.florapp.ui.activity.downloadmissions.download
import ch.elvinix.florapp.ui.activity.mission.MissionActivity
import ch.elvinix.florapp.ui.activity.mission.MissionReportView
import ch.elvinix.florapp.ui.activity.missionreport.MissionReportActivity
import ch.elvinix.florapp.ui.activity.missionfilter.MissionFilterActivity
import ch.elvinix.florapp.ui.activity.uploadmissionreport.UploadMissionReportActivity
import ch.elvinix.florapp.R
import ch.elvinix.florapp.logIn
import ch.elvinix.florapp.ui.activity.downloadmissions.DownloadMissionsActivity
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
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Rule
import ch.elvinix.florapp.StandInServerRule

@RunWith(RobolectricTestRunner::class)
class MissionsTest {
    @get:Rule
    val standIn = StandInServerRule()
    private val server get() = standIn.server

    @Test
    fun missionsAreDownloadedWithTheirMapsListedAndOpened() {
        logIn(server, "anna")
        val download = Robolectric.buildActivity(DownloadMissionsActivity::class.java).setup().get()
        // The lambda reads the latest dialog again on each call, because the question may not be
        // showing yet when waitFor starts polling.
        val question = { ShadowDialog.getLatestDialog() as? AlertDialog }
        // Waits until the positive button carries the download label, so the click below hits the
        // download confirmation and not some earlier dialog.
        waitFor { question()?.getButton(DialogInterface.BUTTON_POSITIVE)?.text == download.getString(R.string.download_missions_download) }
        question()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { download.isFinishing }

        var opened: Intent? = null
        ActivityScenario.launch(MissionsActivity::class.java).use { scenario ->
            lateinit var activity: MissionsActivity
            scenario.onActivity { activity = it }
            // The adapter fills after launch, so the list is polled until it holds the one
            // downloaded mission.
            waitFor { activity.findViewById<ListView>(R.id.list).adapter?.count == 1 }
            scenario.onActivity {
                val list = it.findViewById<ListView>(R.id.list)
                val row = list.adapter.getView(0, null, list)
                assertEquals("Aare meadows", row.findViewById<TextView>(R.id.name).text.toString())
                assertTrue(it.supportActionBar!!.subtitle!!.isNotEmpty())
                list.performItemClick(row, 0, 0)
                // The row click starts the mission screen; its intent is kept here and replayed
                // through openMission after the scenario closes.
                opened = shadowOf(it).nextStartedActivity
            }
        }
        val mission = openMission(opened!!)
        assertEquals("Aare meadows", mission.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("Available", mission.findViewById<TextView>(R.id.status).text.toString())
    }

    /**
     * The mission loads after setup returns, so the helper waits for the name field to fill before
     * handing the activity back.
     */
    private fun openMission(intent: Intent) = Robolectric.buildActivity(MissionActivity::class.java, intent).setup().get().also {
        waitFor { it.findViewById<TextView>(R.id.name).text.isNotEmpty() }
    }

    /** A downloaded mission 1 with one saved report of [date]; gives the report's row on the mission screen. */
    private fun reportRow(date: Date = Date()): Pair<MissionActivity, MissionReportView> {
        logIn(server, "anna")
        val context = ApplicationProvider.getApplicationContext<Context>()
        download(context, DependencyProvider.credentialsProvider(context))
        val domainService = DependencyProvider.domainService(context)
        // The report is tied to mission 1 as loaded from the store; the comment set next is what
        // the upload test later finds on the server.
        val report = MissionReport(MissionReportId(1), domainService.mission(MissionId(1))!!, PersonId(7), date,
            DegreeOfCompletion.COMPLETED, false, null, null, null, null, 12, null, null, null, null, null,
            null, null, null, null, null, null, null, null, false, false)
        report.comment = "All found"
        domainService.saveMissionReport(report)
        val mission = openMission(Intent().putExtra("missionId", MissionId(1)))
        // The first child of the reports container is the row of the only saved report.
        return mission to mission.findViewById<ViewGroup>(R.id.reports_container).getChildAt(0) as MissionReportView
    }

    @Test
    fun startingAMissionOpensTodaysReportAndThenOffersToContinue() {
        logIn(server, "anna")
        val context = ApplicationProvider.getApplicationContext<Context>()
        download(context, DependencyProvider.credentialsProvider(context))
        val start = Intent().putExtra("missionId", MissionId(1)).putExtra("canStart", true)
        // The canStart extra puts a start button on the screen; pressing it stores exactly one
        // report for mission 1, which single() requires.
        openMission(start).findViewById<View>(R.id.start_mission).performClick()
        val report = DependencyProvider.domainService(context).missionsRepository.reports().single()
        assertEquals(MissionId(1), report.mission.id)
        // Reopened on the same day, the mission finds today's report and shows continue instead of
        // start.
        val again = openMission(start)
        waitFor { again.findViewById<View>(R.id.continue_mission).visibility == View.VISIBLE }
        assertEquals(View.GONE, again.findViewById<View>(R.id.start_mission).visibility)
    }

    @Test
    fun aMissionReportedOnAnEarlierDayOffersToStartAgain() {
        // A report thirty days old does not count as today's, so start is offered again and
        // continue stays hidden.
        reportRow(Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30)))
        val again = openMission(Intent().putExtra("missionId", MissionId(1)).putExtra("canStart", true))
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.start_mission).visibility)
        assertEquals(View.GONE, again.findViewById<View>(R.id.continue_mission).visibility)
    }

    @Test
    fun aReportEditedFromTheMissionIsSaved() {
        val (mission, row) = reportRow()
        // onEdit starts the report editor; the started intent is then built into a real
        // MissionReportActivity.
        row.onEdit!!.invoke(row.report)
        val editor = Robolectric.buildActivity(MissionReportActivity::class.java,
            shadowOf(mission).nextStartedActivity).setup().get()
        editor.findViewById<CompoundButton>(R.id.photo).performClick()
        // Finishing the editor saves the toggled photo flag, which the repository then reports as
        // true.
        editor.finish()
        val domainService = DependencyProvider.domainService(mission)
        assertEquals(true, domainService.missionsRepository.reports().single().photo)
    }

    @Test
    fun aReportIsDeletedOnceConfirmed() {
        val (mission, row) = reportRow()
        row.onEdit!!.invoke(row.report)
        val editor = Robolectric.buildActivity(MissionReportActivity::class.java,
            shadowOf(mission).nextStartedActivity).setup().get()
        shadowOf(editor).clickMenuItem(R.id.mission_report_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog both closes the editor and removes the only report.
        assertTrue(editor.isFinishing)
        assertTrue(DependencyProvider.domainService(mission).missionsRepository.reports().isEmpty())
    }

    @Test
    fun aReportIsUploadedAndTheServerHasIt() {
        val (mission, row) = reportRow()
        val domainService = DependencyProvider.domainService(mission)
        row.onUpload!!.invoke(row.report)
        val upload = Robolectric.buildActivity(UploadMissionReportActivity::class.java,
            shadowOf(mission).nextStartedActivity).setup().get()
        waitFor { upload.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(upload).resultCode)
        // The server keeps the uploaded body under this path; its comment must be the one set in
        // reportRow.
        val stored = server.stored("/reports/1001") as Map<*, *>
        assertEquals("All found", stored["comment"])
        // After a successful upload the local copy of the report is marked as uploaded.
        assertTrue(domainService.missionsRepository.reports().single().uploaded)
    }

    @Test
    fun theFilterNarrowsTheList() {
        logIn(server, "anna")
        val context = ApplicationProvider.getApplicationContext<Context>()
        download(context, DependencyProvider.credentialsProvider(context))
        val controller = Robolectric.buildActivity(MissionsActivity::class.java).setup()
        val missions = controller.get()
        val list = missions.findViewById<ListView>(R.id.list)
        waitFor { list.adapter?.count == 1 }
        // the downloaded mission's overlay image is shown as there on its row
        val status = list.adapter.getView(0, null, list).findViewById<android.widget.ImageView>(R.id.overlay_status)
        assertTrue(status.visibility == View.VISIBLE && status.drawable != null)
        shadowOf(missions).clickMenuItem(R.id.mission_filter)
        val filter = Robolectric.buildActivity(MissionFilterActivity::class.java, shadowOf(missions).nextStartedActivity).setup().get()
        filter.findViewById<CheckBox>(R.id.favorite_checkbox).performClick()
        filter.finish()
        val result = shadowOf(filter)
        // The filter's result is delivered to MissionsActivity by hand, as if the filter screen
        // had returned it.
        shadowOf(missions).receiveResult(shadowOf(missions).nextStartedActivityForResult.intent, result.resultCode, result.resultIntent)
        // With only favorites kept the list empties, so the downloaded mission is not among the
        // favorites.
        waitFor { list.adapter.count == 0 }
        assertEquals(View.VISIBLE, missions.findViewById<View>(R.id.additional).visibility)
    }

    @Test
    fun theWorkerDownloadsOnlyWhenADownloadIsDue() {
        logIn(server, "anna")
        val context = ApplicationProvider.getApplicationContext<Context>()
        val missions = { DependencyProvider.domainService(context).missionOverviews().size }
        // Stores lastDownload in the preference the worker reads, with a synchronous commit, then
        // calls doWork directly so the work is done before the count is checked.
        fun runAfter(lastDownload: Date) {
            Preferences.instance(context).preferences.edit()
                .putString("last_missions_download_time", Preferences.timestampFormat.format(lastDownload)).commit()
            TestWorkerBuilder.from(context, `DownloadMissionsWorker$DownloadWorker`::class.java, Executors.newSingleThreadExecutor())
                .build().doWork()
        }
        // A download made just now is not due, so the worker fetches nothing and no mission is
        // stored.
        runAfter(Date())
        assertEquals(0, missions())
        // With the last download eight days back a download is due, and the one mission arrives.
        runAfter(Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)))
        assertEquals(1, missions())
    }
}
