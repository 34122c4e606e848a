/*
 * Holds the mission screen's data in three LiveData and refreshes them together in reload, which
 * runs at creation and again whenever the screen asks. reload runs on the IO dispatcher and posts
 * favourite, then reports, then mission. start and toggleFavorite write through the domain service
 * on the caller's thread. toggleFavorite updates its LiveData at once, while a started report only
 * shows up after the next reload.
 */
package ch.elvinix.florapp.ui.activity.mission

import android.app.Application
import android.content.ContentValues
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.missions.Mission
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.domain.model.missions.MissionReport
import ch.elvinix.florapp.util.Util
import ch.elvinix.florapp.util.extension.formatISODate
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One mission with its favourite flag and its reports, loaded in the background.
 */
class MissionViewModel(application: Application, val missionId: MissionId) : AndroidViewModel(application) {
    /**
     * Empty until reload posts a value; a posted null leaves the screen without details.
     */
    val mission = MutableLiveData<Mission?>()
    val favorite = MutableLiveData(false)
    val reports = MutableLiveData<List<ReportViewModel>>(emptyList())

    init {
        reload()
    }

    fun reload() {
        viewModelScope.launch(Dispatchers.IO) {
            val app = getApplication<Application>()
            val domainService = DependencyProvider.domainService(app)
            favorite.postValue(domainService.isMissionFavorite(missionId))
            // This reads every report and keeps those whose mission id equals missionId. Each
            // field is formatted for display and stays null when the report lacks it, e.g. surface
            // 12 becomes "12 m²" and the date uses the default locale's date format.
            // hasMissingReport is true when validate(false) returns anything, and hasPendingUpload
            // is true while the report is not uploaded.
            reports.postValue(domainService.missionsRepository.reports().filter { it.mission.id == missionId }.map { report ->
                ReportViewModel(
                    report,
                    report.date?.let { DateFormat.getDateInstance().format(it) },
                    report.degreeOfCompletion?.let { Util.degreeOfCompletion(app, it) },
                    report.stationState?.let { Util.stationState(app, it) },
                    report.estimatedSize?.toString(),
                    report.surface?.let { "$it m²" },
                    report.validate(false).isNotEmpty(),
                    !report.uploaded
                )
            })
            // Posted last, so the screen's mission observer, which reads reports.value, runs after
            // the reports are in place.
            mission.postValue(domainService.mission(missionId))
        }
    }

    /** Starting the mission opens its report for today, which this screen then lists to edit and upload. */
    fun start() {
        // The new row holds the mission id, the signed-in observer's person id (null when there is
        // no user info) and today's ISO date. Nothing here reloads, so reports stays stale until
        // reload runs.
        val values = ContentValues().apply {
            put("mission", missionId.value)
            put("observer", Preferences.instance(getApplication()).userInfo?.personId?.value)
            put("date", Date().formatISODate())
        }
        // The row goes straight into the "missionReports" table through the repository's database.
        DependencyProvider.domainService(getApplication()).missionsRepository.provider.database.insert("missionReports", values)
    }

    fun toggleFavorite() {
        // Flips the current value, counting a not-yet-loaded null as false, and stores the new
        // flag before showing it. The LiveData is written with value, not postValue, so this must
        // run on the main thread.
        val favorite = !(favorite.value ?: false)
        DependencyProvider.domainService(getApplication()).setMissionFavorite(favorite, missionId)
        this.favorite.value = favorite
    }

    /** The texts of one report's row; a report is uploaded once it is complete. */
    class ReportViewModel(
        @JvmField val report: MissionReport,
        @JvmField val date: String?,
        @JvmField val degreeOfCompletion: String?,
        @JvmField val stationState: String?,
        @JvmField val estimatedSize: String?,
        @JvmField val surface: String?,
        @JvmField val hasMissingReport: Boolean,
        @JvmField val hasPendingUpload: Boolean
    ) {
        /**
         * Upload is allowed only while an upload is pending and validation found nothing missing,
         * e.g. a report that is not uploaded but incomplete gives false.
         */
        @JvmField val canUpload = hasPendingUpload && !hasMissingReport
    }
}
