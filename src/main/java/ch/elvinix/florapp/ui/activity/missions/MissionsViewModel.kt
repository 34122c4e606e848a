/*
 * Builds the mission list screen for one source: all missions, one mission group, one topic, or a
 * given set of mission ids. reload fetches mission overviews in the background and derives the
 * group or topic header and, for all missions only, the group and topic summaries. It then turns
 * each mission into a MissionData, which pairs the overview with its row data, sorted with
 * favorites first and then by name. updateState applies the MissionFilter and the saved text
 * filter to that list and posts a State.Ready. reload and setFilterText both run on the same
 * single-lane worker, so updateState always sees the fields as the last completed reload left
 * them.
 */
package ch.elvinix.florapp.ui.activity.missions

import android.app.Application
import android.text.format.DateUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.MissionOverlayManager
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.missions.MissionFilter
import ch.elvinix.florapp.domain.model.missions.MissionGroup
import ch.elvinix.florapp.domain.model.missions.MissionGroupId
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.domain.model.missions.MissionMarkerColor
import ch.elvinix.florapp.domain.model.missions.MissionOverview
import ch.elvinix.florapp.domain.model.missions.StationId
import ch.elvinix.florapp.domain.model.missions.Topic
import ch.elvinix.florapp.domain.model.missions.TopicId
import ch.elvinix.florapp.filter.Filter
import ch.elvinix.florapp.util.Util
import ch.elvinix.florapp.util.livedata.NonNullMutableLiveData
import java.text.ParseException
import java.util.Date
import java.util.Locale
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The type of missionsSource decides the header, whether group and topic summaries are built,
 * which missions are listed, and whether canUpdate is set.
 */
class MissionsViewModel(
    application: Application,
    private val savedState: SavedStateHandle,
    private val missionsSource: MissionsSource
) :
    AndroidViewModel(application) {

    /**
     * Set only when the source is a mission group. It stays null if no mission has that type, and
     * then the subtitle is null.
     */
    private var group: MissionGroup? = null
    /**
     * Set only for a topic source, from the repository's topics. It stays null if the id is not
     * found.
     */
    private var topic: Topic? = null

    /**
     * Holds Loading until the first reload finishes and publishes a Ready state.
     */
    private val _state = NonNullMutableLiveData(State.Loading)
    val state: NonNullMutableLiveData = _state

    // Background work runs one task at a time, in submission order.
    private val worker = Dispatchers.Default.limitedParallelism(1)

    /**
     * A plain var, so assigning it publishes nothing by itself. The next updateState, run by
     * reload or setFilterText, applies it.
     */
    var filter = MissionFilter()

    private var groups: List<MissionGroupVM> = emptyList()
    private var topics: List<MissionTopicGroupVM> = emptyList()

    /**
     * The full list for the current source, before any filtering. Totals, hasMissions and the
     * download hint are taken from this list, not from the filtered one.
     */
    private var missions: List<MissionData> = emptyList()

    init {
        reload()
    }

    // Loads missions, groups and topics in the background and publishes a new state
    fun reload(
        resetList: Boolean = false,
        highlightGroup: MissionGroupId? = null,
        highlightTopic: TopicId? = null,
        highlightMission: MissionId? = null
    ) {
        // Running on the one-lane worker keeps a later filter update from reading the fields while
        // this reload is still replacing them.
        viewModelScope.launch(worker) {
            val context = getApplication<Application>()
            val domainService = DependencyProvider.domainService(context)

            var allMissions = domainService.missionOverviews()

            // The favorite group is built from favorited missions, and its flags are true if any
            // favorite has them. Any other id becomes a type group named after the first mission
            // of that type.
            if (missionsSource is MissionsSource.MissionGroup) {
                val missionGroupId = missionsSource.missionGroupId
                group = if (missionGroupId == MissionGroupId.favorite) {
                    val favoriteMissions = allMissions.filter {
                        domainService.missionsRepository.isMissionFavorite(it.id)
                    }
                    MissionGroup(
                        MissionGroupId.favorite,
                        domainService.textResources.resources.getString(R.string.missions_favorite),
                        favoriteMissions.size,
                        favoriteMissions.any { it.hasMissingReport },
                        favoriteMissions.any { it.hasPendingUpload }
                    )
                } else {
                    val typeMissions = allMissions.filter { it.typeId.value == missionGroupId.value }
                    typeMissions.firstOrNull()?.let { first ->
                        MissionGroup(
                            MissionGroupId(first.typeId.value),
                            first.typeName,
                            typeMissions.size,
                            first.hasMissingReport,
                            first.hasPendingUpload
                        )
                    }
                }
            } else if (missionsSource is MissionsSource.Topic) {
                val topicId = missionsSource.topicId
                topic = domainService.missionsRepository.topics().firstOrNull { it.id == topicId }
            }

            // Exactly 1 uses the singular text. Every other count, including 0, fills {count} in
            // the plural text, so 5 becomes that text with "5".
            val getNumberOfMissions = { numberOfMissions: Int ->
                if (numberOfMissions == 1) {
                    context.getString(R.string.missions_one_mission)
                } else {
                    context.getString(R.string.missions_many_missions)
                        .replace("{count}", numberOfMissions.toString())
                }
            }

            // Group and topic summaries exist only on the all-missions screen. Other sources get
            // empty lists, so their highlight indices come out null.
            groups = if (missionsSource !is MissionsSource.AllMissions) {
                emptyList()
            } else {
                domainService.missionGroups(allMissions).map { missionsGroup ->
                    MissionGroupVM(
                        missionsGroup.id,
                        missionsGroup.name,
                        getNumberOfMissions(missionsGroup.numberOfMissions),
                        missionsGroup.hasMissingReports,
                        missionsGroup.hasPendingUploads,
                        favorite = missionsGroup.id == MissionGroupId.favorite
                    )
                }
            }

            topics = if (missionsSource !is MissionsSource.AllMissions) {
                emptyList()
            } else {
                domainService.missionTopicGroups(allMissions).map { missionsTopic ->
                    MissionTopicGroupVM(
                        missionsTopic.id,
                        missionsTopic.name,
                        getNumberOfMissions(missionsTopic.numberOfMissions),
                        missionsTopic.hasMissingReports,
                        missionsTopic.hasPendingUploads
                    )
                }
            }

            val overlayManager = MissionOverlayManager(context)

            // Narrows the fetched list to the source, passing the full list in as the set to pick
            // from.
            allMissions = when (missionsSource) {
                is MissionsSource.AllMissions -> allMissions
                is MissionsSource.MissionGroup -> domainService.missionOverviews(missionsSource.missionGroupId, allMissions)
                is MissionsSource.Topic -> domainService.missionOverviews(missionsSource.topicId, allMissions)
                is MissionsSource.MissionIds -> domainService.missionOverviews(missionsSource.missionIds, allMissions)
            }

            // Each mission's status, overlay status and favorite flag are fixed here. They change
            // only on the next reload.
            missions = allMissions.map { mission ->
                MissionData(
                    mission,
                    MissionsViewModel.MissionVM(
                        mission.id,
                        mission.station,
                        mission.name,
                        mission.area,
                        mission.typeName,
                        mission.species?.name,
                        mission.species?.altName,
                        mission.extra,
                        when {
                            // Branch order matters: completed-and-uploaded is checked before
                            // completed, and completed before started. A mission counts as recent
                            // if any report is at most 30 whole days old. A report 30 days and 23
                            // hours old gives inWholeDays 30 and COMPLETED; 31 days gives
                            // COMPLETED_LONG_AGO. Null or empty reports also give
                            // COMPLETED_LONG_AGO.
                            mission.isCompletedAndUploaded() -> {
                                val now = Date()
                                val isRecent =
                                    !mission.reports.isNullOrEmpty() && mission.reports!!.any {
                                        (now.time - it.date.time).toDuration(DurationUnit.MILLISECONDS).inWholeDays <= 30
                                    }
                                if (isRecent)
                                    MissionStatusViewModel.COMPLETED
                                else
                                    MissionStatusViewModel.COMPLETED_LONG_AGO
                            }
                            mission.isCompleted() -> MissionStatusViewModel.PENDING_UPLOAD
                            mission.isStarted() -> MissionStatusViewModel.MISSING_REPORT
                            else -> MissionStatusViewModel.NOT_STARTED
                        },
                        when (overlayManager.status(mission)) {
                            MissionOverlayManager.Status.NONE -> OverlayStatusViewModel.NONE
                            MissionOverlayManager.Status.MISSING -> OverlayStatusViewModel.MISSING
                            MissionOverlayManager.Status.PARTIALLY_AVAILABLE -> OverlayStatusViewModel.PARTIALLY_AVAILABLE
                            MissionOverlayManager.Status.AVAILABLE -> OverlayStatusViewModel.AVAILABLE
                        },
                        mission.markerColor,
                        favorite = domainService.missionsRepository.isMissionFavorite(mission.id)
                    )
                )
            }
                .sortedWith(
                    compareBy<MissionData>(
                        { !it.viewData.favorite },
                        { it.mission.name })
                )

            // Highlight ids are passed through so updateState can turn them into positions in the
            // filtered lists.
            updateState(resetList, highlightGroup, highlightTopic, highlightMission)
        }
    }

    /** Keeps the text filter in the saved state and lists the missions that match it. */
    fun setFilterText(text: String) {
        // The text lives only in the saved state, and updateState reads it from there each time.
        savedState["filter"] = text
        viewModelScope.launch(worker) { updateState(false, null, null, null) }
    }

    /**
     * Returns whatever set is stored under this key, or an empty set when none is. Nothing in this
     * class writes the key.
     */
    fun getModifiedMissions(): Set<*> {
        return savedState.get<Set<Any>>("modifiedMissions") ?: emptySet<Any>()
    }

    sealed class State {
        object Loading : State()

        /**
         * One full snapshot for the screen. missions is the filtered, ranked list, while
         * hasMissions and the subset total describe the unfiltered one.
         */
        class Ready(
            val hasMissions: Boolean,
            val showDownloadHint: Boolean,
            val subtitle: String?,
            val filter: String,
            val subset: String?,
            val additionalFilter: Boolean,
            val groups: List<MissionGroupVM>,
            val topics: List<MissionTopicGroupVM>,
            val missions: ArrayList<MissionVM>,
            val resetList: Boolean,
            val highlightGroupAtIndex: Int?,
            val highlightTopicAtIndex: Int?,
            val highlightMissionAtIndex: Int?,
            val canUpdate: Boolean
        ) : State()
    }

    class MissionGroupVM(
        val id: MissionGroupId,
        val name: String,
        val numberOfMissions: String,
        val hasMissingReports: Boolean,
        val hasPendingUploads: Boolean,
        val favorite: Boolean
    )

    class MissionTopicGroupVM(
        val id: TopicId,
        val name: String,
        val numberOfMissions: String,
        val hasMissingReports: Boolean,
        val hasPendingUploads: Boolean
    )

    /**
     * filterText is built once per mission and reused on every filter change. Missing fields
     * become empty strings, so the joined text can hold extra spaces.
     */
    private class MissionData(val mission: MissionOverview, val viewData: MissionVM) {
        val filterText = listOf(
            Util.normalize(mission.name),
            Util.normalize(mission.area ?: ""),
            Util.normalize(mission.typeName),
            Util.normalize(mission.species?.name ?: ""),
            Util.normalize(mission.species?.altName ?: ""),
            Util.normalize(mission.extra ?: ""),
            Util.normalize(mission.id.value.toString()),
            Util.normalize((mission.station?.value ?: "").toString())
        ).joinToString(" ")
    }

    class MissionVM(
        val missionId: MissionId,
        val stationId: StationId?,
        val title: String,
        val area: String?,
        val type: String,
        val speciesName: String?,
        val speciesAltName: String?,
        val extra: String?,
        val missionStatus: MissionStatusViewModel,
        val overlayStatus: OverlayStatusViewModel,
        val color: MissionMarkerColor?,
        val favorite: Boolean
    )

    /**
     * COMPLETED_LONG_AGO is a completed, uploaded mission with no report in the last 30 days.
     */
    enum class MissionStatusViewModel {
        COMPLETED, PENDING_UPLOAD, MISSING_REPORT, NOT_STARTED, COMPLETED_LONG_AGO
    }

    enum class OverlayStatusViewModel {
        NONE, MISSING, PARTIALLY_AVAILABLE, AVAILABLE
    }

    /**
     * Runs on the worker. It reads the missions, groups and topics written by reload but never
     * refetches them.
     */
    private fun updateState(
        resetList: Boolean,
        highlightGroup: MissionGroupId?,
        highlightTopic: TopicId?,
        highlightMission: MissionId?
    ) {
        val domainService = DependencyProvider.domainService(getApplication())
        // The structured MissionFilter runs first, checking favorites through the repository. Only
        // the missions it keeps go on to text matching.
        val selectedMissions = missions.filter {
            filter.match(it.mission) { missionId ->
                domainService.missionsRepository.isMissionFavorite(missionId)
            }
        }

        // ranks the missions by how well their texts match the entered filter text
        val matchedMissions = Filter.match(savedState.get<String>("filter") ?: "", selectedMissions) { it.filterText }

        val missionsList = ArrayList(matchedMissions.map { it.viewData })

        // These depend on the unfiltered list, so a filter that hides every mission still does not
        // show the download hint.
        val hasMissions = missions.isNotEmpty()
        val showDownloadHint = missions.isEmpty()

        val context = getApplication<Application>()
        // For all missions, the subtitle is the last download time from preferences as a relative
        // span with its first letter lowercased, put in place of {date}. A missing or unparsable
        // timestamp gives no subtitle.
        val subtitle = when (missionsSource) {
            is MissionsSource.AllMissions -> {
                val lastUpdate = Preferences.instance(context).preferences
                    .getString("last_missions_download_time", null)
                    ?.let { date ->
                        try {
                            Preferences.timestampFormat.parse(date)
                        } catch (e: ParseException) {
                            null
                        }
                    }

                lastUpdate?.let {
                    val relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(
                        it.time,
                        System.currentTimeMillis(),
                        DateUtils.SECOND_IN_MILLIS
                    )
                    val lastUpdateLabel =
                        context.getString(R.string.missions_last_update)

                    lastUpdateLabel.replace(
                        "{date}",
                        relativeTimeSpanString.toString()
                            .replaceFirstChar { it.lowercase(Locale.getDefault()) }
                    )
                }
            }
            is MissionsSource.MissionGroup -> group?.name
            is MissionsSource.Topic -> topic?.name?.item(DependencyProvider.language)
            is MissionsSource.MissionIds -> null
        }

        // This local shadows the MissionFilter field, which is why the code below uses this.filter
        // for the structured filter.
        val filter = savedState.get<String>("filter") ?: ""

        // add text info to filter info in case of change: 1 missions (1/10), p. ex.
        val subset = when {
            (savedState["filter"] as String?).isNullOrEmpty() && this.filter.isEmpty -> null
            missionsList.size == 1 -> {
                context.getString(R.string.missions_one_mission_of)
                    .replace("{total}", missions.size.toString())
            }
            else -> {
                context.getString(R.string.missions_many_missions_of)
                    .replace("{count}", missionsList.size.toString())
                    .replace("{total}", missions.size.toString())
            }
        }

        // True when the structured filter holds any condition, whatever the text filter holds.
        val additionalFilter = !this.filter.isEmpty

        val groups = groups

        val topics = topics

        // indexOfFirst gives -1 when the id is absent or the highlight is null, and takeIf turns
        // that into null. Mission indices refer to the filtered, ranked list. canUpdate is true
        // only for the all-missions source.
        val state =
            State.Ready(
                hasMissions,
                showDownloadHint,
                subtitle,
                filter,
                subset,
                additionalFilter,
                groups,
                topics,
                missionsList,
                resetList,
                groups.indexOfFirst { it.id == highlightGroup }.takeIf { it >= 0 },
                topics.indexOfFirst { it.id == highlightTopic }.takeIf { it >= 0 },
                missionsList.indexOfFirst { it.missionId == highlightMission }.takeIf { it >= 0 },
                missionsSource is MissionsSource.AllMissions
            )

        // postValue is used because this runs on the worker, not the main thread.
        _state.postValue(state)
    }
}
