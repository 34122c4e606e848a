/*
 * Drives the map screen. Observations, surveys, missions, grids, occurrence sectors, presence
 * areas, neophyte reports and tracklogs are gathered into plain fields. Each update function
 * recomputes one field from the layer selection, zoom, view width and visible region that the view
 * writes in. updateState then copies all fields into one immutable State.Ready and posts it to the
 * state LiveData, while camera moves go out separately through cameraAction. Saved-state flows for
 * the mission, observation and neophyte filters re-run the matching updates on every change, and
 * nothing is posted until initialized is true.
 */
package ch.elvinix.florapp.ui.activity.map

import android.app.Application
import android.location.Location
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.NeophyteReportOccurrencesManager
import ch.elvinix.florapp.data.NeophyteReportSummariesManager
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.data.occurrences.OccurrencesProvider
import ch.elvinix.florapp.domain.DomainService
import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.domain.model.Grid
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.NeophyteReportDetails
import ch.elvinix.florapp.domain.model.NeophyteReportOccurrence
import ch.elvinix.florapp.domain.model.NeophyteReportSummary
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.ObservationId
import ch.elvinix.florapp.domain.model.ObservationRemoteId
import ch.elvinix.florapp.domain.model.OccurrenceSector
import ch.elvinix.florapp.domain.model.OccurrenceSectorId
import ch.elvinix.florapp.domain.model.Presence
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.domain.model.SurveyId
import ch.elvinix.florapp.domain.model.Tracklog
import ch.elvinix.florapp.domain.model.TracklogId
import ch.elvinix.florapp.domain.model.missions.Mission
import ch.elvinix.florapp.domain.model.missions.MissionFilter
import ch.elvinix.florapp.domain.model.missions.GeometryObject
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.domain.model.missions.MissionMarkerColorSource
import ch.elvinix.florapp.domain.model.missions.MissionOverview
import ch.elvinix.florapp.domain.model.missions.MissionProgress
import ch.elvinix.florapp.domain.model.missions.MissionStatus
import ch.elvinix.florapp.domain.model.missions.MissionType
import ch.elvinix.florapp.net.user.AuthenticationCodes
import ch.elvinix.florapp.ui.common.DisplayLogic
import ch.elvinix.florapp.util.coordinates.LV95
import ch.elvinix.florapp.util.extension.addDistance
import ch.elvinix.florapp.util.extension.formatCompact
import ch.elvinix.florapp.util.extension.toCoordinate
import ch.elvinix.florapp.util.extension.toCoordinateBounds
import ch.elvinix.florapp.util.extension.toLatLng
import ch.elvinix.florapp.util.extension.toLocationInfo
import ch.elvinix.florapp.util.grid
import ch.elvinix.florapp.util.missionProgress
import ch.elvinix.florapp.util.missionStatus
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Takes the observation, survey and mission id being worked on, if any. These stay fixed for the
 * model's life and decide which markers count as active, whether position changing is possible and
 * whose perimeter and known locations are shown.
 */
class MapViewModel(
    application: Application,
    val savedState: SavedStateHandle,
    val activeObservation: Observation?,
    val activeSurvey: Survey?,
    val activeMissionId: MissionId?
) : AndroidViewModel(application) {

    /**
     * Starts as Loading; updateState replaces it with a Ready state through postValue, so
     * updateState may run on background threads.
     */
    val _state = MutableLiveData<State>(State.Loading)
    /**
     * Refers to the same MutableLiveData as _state, not a read-only view of it.
     */
    val state = _state

    /**
     * Holds the last camera request; None until a move function or setCameraAction sets another
     * one.
     */
    val _cameraAction = MutableLiveData<CameraAction>(CameraAction.None)
    val cameraAction = _cameraAction

    // our services
    val occurrencesProvider: OccurrencesProvider = DependencyProvider.occurrencesProvider(application)
    val tracklogManager = DependencyProvider.tracklogManager(application)

    /**
     * Medium-length date in the device locale, fixed at construction; it formats each survey's
     * start date as its description.
     */
    val surveyDateFormat: DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())

    // data loading/caching
    val neophyteReportSummariesManager = NeophyteReportSummariesManager(
        cacheDirectory("report-summaries")
    )
    /**
     * Both managers keep their data in separate folders under the app cache directory, created
     * through cacheDirectory when the model is built.
     */
    val neophyteReportOccurrencesManager = NeophyteReportOccurrencesManager(
        cacheDirectory("report-occurrences"),
        MapViewModelSpeciesResolver(application)
    )

    // our data
    var availableLayers = setOf<Layer>()
    /**
     * Both sets start empty, so hasLayer is false for every layer until they are filled.
     */
    var selectedLayers = availableLayers

    /**
     * Menu entries built by updateLayers, one per available layer.
     */
    var layers = listOf<State.Layer>()
    /**
     * Grid menu entries built by updateGrids.
     */
    var grids = listOf<State.Grid>()
    /**
     * Built by updateGridLines; empty when the grid cannot be drawn.
     */
    var gridLines = listOf<State.GridLine>()
    /**
     * Lines up by index with overlayLayers, so updateState can only filter it correctly with at
     * most five entries.
     */
    var overlays = listOf<State.Overlay>()

    /**
     * Built by loadObservations with the active observation first; entries without a location are
     * never added.
     */
    var observations = listOf<State.InternalObservation>()
    var surveys = listOf<State.InternalSurvey>()
    /**
     * All non-archived missions other than the active one. visibleMissions is this list after
     * updateMissions applies the layer switches, missionFilter and the selected flag.
     */
    var missions = listOf<State.Mission>()
    var visibleMissions = listOf<State.Mission>()
    /**
     * Squares for flash inventory missions near the view, rebuilt by
     * updateFlashInventoryPerimeters.
     */
    var flashInventoryPerimeters = listOf<State.FlashInventoryPerimeter>()
    /**
     * Grid cells holding present observations of the relevant species, rebuilt by
     * updatePresenceAreas.
     */
    var presenceAreas = listOf<State.PresenceArea>()
    /**
     * Occurrence sector cells in view, rebuilt by updateOccurrenceSectorAreas.
     */
    var occurrenceSectorAreas = listOf<State.OccurrenceSector>()
    /**
     * Markers for the active mission's observations, filled by loadMissions.
     */
    var knownLocations = listOf<State.KnownLocation>()

    /**
     * Emptied when the summaries layer is off or the zoom reaches 17.
     */
    var neophyteReportSummaries = listOf<State.InternalNeophyteReportSummaryInfo>()
    /**
     * The summary whose details are being fetched; updateState only passes its location on, as the
     * loading marker.
     */
    var neophyteReportSummaryLoading: State.InternalNeophyteReportSummaryInfo? = null
    var neophyteReportOccurrences = listOf<State.InternalNeophyteReportOccurrence>()
    var neophyteReportDetails: List<NeophyteReportDetails>? = null
    var selectedNeophyteReportOccurrence: State.NeophyteReportOccurrenceInfo? = null

    var tracklogs = listOf<State.Tracklog>()
    var activeTracklog: State.Tracklog? = null

    // indicates if position changing is active
    var isChangingPosition = false

    // indicates if the tracking function is active (recording a tracklog)
    var isTracking = false

    // the selected known location
    var selectedKnownLocation: State.KnownLocation? = null

    // the user's initial location
    var initialUserLocation: LocationInfo? = null

    // the selected mission
    var selectedMission: State.MissionInfo? = null

    // the active mission, loaded from the domain service
    var activeMission: Mission? = null

    // the selected occurrence sector
    var selectedOccurrenceSector: OccurrenceSector.Preview? = null

    // the job handling updating neophyte report data in the map
    var updateNeophyteReportDataJob: Job? = null

    // the job fetching neophyte report details
    var fetchNeophyteReportDetailsJob: Job? = null

    // map visible region - set by the view
    var visibleRegion: VisibleRegion? = null

    // the zoom level - set by the view, helps to adapt some layers to the zoom
    var zoom: Float = 0f

    // the width of the view - set by the view, helps to adapt to the screen width
    var viewWidthDp = 0

    // if the map has been initialized
    var initialized = false

    /**
     * Registers every data source at construction: the device's last location, three saved-state
     * filter flows, map initialization on the IO dispatcher and three tracking observers. Each
     * runs in viewModelScope, so all of them stop when the model is cleared.
     */
    init {
        // The last location is only requested when the app's location provider reports itself
        // enabled; a null result leaves initialUserLocation unset.
        if (DependencyProvider.locationProvider(application).enabled) {
            // last known location of the device
            LocationServices.getFusedLocationProviderClient(application).lastLocation
                .addOnSuccessListener { location: Location? ->
                    if (location != null) {
                        initialUserLocation = location.toLocationInfo()
                        // Before initialized is set this call posts nothing, but the location
                        // stays stored for later states.
                        updateState()
                    }
                }
        }
        viewModelScope.launch {
            // getStateFlow emits the current value on collection, so each collector runs its
            // update once at start and again on every change of its key.
            savedState.getStateFlow<MissionFilter?>("missionFilter", null).collect {
                updateMissions()
                updateState()
            }
        }
        viewModelScope.launch {
            savedState.getStateFlow<Species?>("observationFilter", null).collect {
                updatePresenceAreas()
                updateState()
            }
        }
        viewModelScope.launch {
            // Both neophyte updates run on a filter change; at most one of them launches a job,
            // since summaries need a zoom below 17 and occurrences a zoom of 17 or more.
            savedState.getStateFlow<Species?>("neophyteFilter", null).collect {
                updateNeophyteReportSummaries()
                updateNeophyteReportOccurrences()
            }
        }
        // initializeMap runs off the main thread, on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            initializeMap(application)
        }
        viewModelScope.launch { observeTracking() }
        viewModelScope.launch { observeTracklogs() }
        viewModelScope.launch { observeActiveTracklog() }
    }

    /**
     * Loads the active mission with its known locations, as well as the other missions which are not archived.
     */
    fun loadMissions(service: DomainService) {
        // Without an active mission id, activeMission becomes null and knownLocations keeps
        // whatever it held before.
        val mission = activeMissionId?.let { service.mission(it) }
        activeMission = mission
        if (mission != null) {
            knownLocations = mission.observations.map { observation ->
                val type = if (observation.presence == Presence.EXISTING && observation.certain) {
                    State.KnownLocationType.PRESENT
                } else if (observation.presence == Presence.EXISTING && !observation.certain) {
                    State.KnownLocationType.UNCERTAIN
                } else {
                    State.KnownLocationType.NOT_PRESENT
                }
                // Known locations start unselected; updateState marks the one matching
                // selectedKnownLocation in its own copy.
                State.KnownLocation(observation.id, type, observation.coordinates, false)
            }
        }
        // The active mission is left out here, as are archived missions.
        val list = service.missionOverviews()
            .filter { it.id != activeMissionId && it.status != MissionStatus.ARCHIVED }
            .map { overview ->
                val markerColorSource = overview.markerColorSource
                // Progress is shown when the overview asks for it, or by default for flash
                // inventories. For example, a DEFAULT-colored flash inventory shows progress,
                // while a DEFAULT-colored mission of another type shows its local status.
                val showProgress = markerColorSource == MissionMarkerColorSource.PROGRESS ||
                        (markerColorSource == MissionMarkerColorSource.DEFAULT && overview.type == MissionType.FLASH_INVENTORY)
                val statusOrProgress = if (showProgress) {
                    State.StatusOrProgress.Progress(overview.progress)
                } else {
                    State.StatusOrProgress.Status(overview.localStatus)
                }
                State.Mission(
                    overview.id,
                    overview.location,
                    overview.type == MissionType.FLASH_INVENTORY,
                    statusOrProgress,
                    false,
                    overview
                )
            }
        // Both lists start identical and unselected; updateMissions narrows visibleMissions
        // afterwards.
        missions = list
        visibleMissions = list
    }

    /**
     * Loads the observations, the active one first.
     */
    fun loadObservations(service: DomainService) {
        // The active observation goes first, and its stored copy, matched by id, is skipped below
        // so the in-progress version replaces it.
        val list = service.observations(false)
        val result = ArrayList<State.InternalObservation>(list.size)
        if (activeObservation != null) {
            createObservation(activeObservation)?.let { result.add(it) }
        }
        for (observation in list) {
            // When the active observation has no id yet, activeObservation?.id is null, so stored
            // observations without an id are the ones skipped.
            if (observation.id != activeObservation?.id) {
                createObservation(observation)?.let { result.add(it) }
            }
        }
        observations = result
    }

    /**
     * Loads the surveys, using the active survey in place of its stored version.
     */
    fun loadSurveys(service: DomainService) {
        // The active survey replaces the stored one with the same id. An active survey whose id
        // matches no stored survey is not added, and surveys without a location are dropped by
        // createSurvey.
        val activeSurvey = activeSurvey
        val activeId = activeSurvey?.id
        surveys = service.surveysRepository.surveys("").mapNotNull { survey ->
            if (survey.id == activeId && activeSurvey != null) {
                createSurvey(activeSurvey)
            } else {
                createSurvey(survey)
            }
        }
    }

    /**
     * Posts a new ready state built from the current data. Does nothing until the model has been initialized.
     */
    fun updateState(authenticationCodes: AuthenticationCodes? = null, hint: String? = null) {
        // Calls made early, such as from the location listener or the filter collectors, are
        // dropped, not queued.
        if (!initialized) return
        // SWISSTOPO_MAP wins over SWISSTOPO_PHOTO when both are selected, and the native map is
        // used with neither. These checks read selectedLayers alone, not hasLayer.
        val source = when {
            selectedLayers.contains(Layer.SWISSTOPO_MAP) -> State.MapSource.SWISSTOPO_MAP
            selectedLayers.contains(Layer.SWISSTOPO_PHOTO) -> State.MapSource.SWISSTOPO_PHOTO
            else -> State.MapSource.NATIVE
        }
        val observationFilter = savedState.get<Species>("observationFilter")
        val showObservations = hasLayer(Layer.OBSERVATIONS)
        val showSurveys = hasLayer(Layer.SURVEYS)
        // The active observation and survey are hidden while their position is being changed.
        // Others show only with their layer on, and observations also only when they match the
        // species filter. gridHidden flags a chosen grid that is too dense for the current region.
        // error and toast only last for this state, since the next call without arguments clears
        // them.
        _state.postValue(
            State.Ready(
                title = activeMission?.area,
                subtitle = activeMission?.name,
                mapSource = source,
                layers = layers,
                overlays = overlays.filterIndexed { index, _ -> hasLayer(overlayLayers[index]) },
                grids = grids,
                gridLines = gridLines,
                gridHidden = (selectedGrid != Grid.NONE && !canDrawGrid && visibleRegion != null),
                presenceAreas = presenceAreas,
                occurrenceSectorAreas = occurrenceSectorAreas,
                selectedOccurrenceSector = selectedOccurrenceSector,
                neophyteReportSummaries = neophyteReportSummaries,
                neophyteReportSummaryLoading = neophyteReportSummaryLoading?.summary?.location,
                neophyteReportOccurrences = neophyteReportOccurrences,
                neophyteReportDetails = neophyteReportDetails,
                selectedNeophyteReportOccurrence = selectedNeophyteReportOccurrence,
                observations = observations.filter {
                    (it.isActive && !isChangingPosition) || (!it.isActive && showObservations &&
                            (observationFilter == null || it.observation.species == observationFilter))
                },
                surveys = surveys.filter {
                    (it.isActive && !isChangingPosition) || (!it.isActive && showSurveys)
                },
                missions = visibleMissions,
                selectedMission = selectedMission,
                activeMissionPerimeter = if (hasLayer(Layer.PERIMETER)) activeMission?.perimeter else emptyList(),
                activeMissionSamplingArea = if (hasLayer(Layer.SAMPLING_AREA)) activeMission?.samplingArea else emptyList(),
                activeMissionKnownLocations = if (hasLayer(Layer.KNOWN_PLACES)) {
                    // Only the copy sent out is marked selected; knownLocations itself stays
                    // unselected.
                    knownLocations.map { location ->
                        if (location.id == selectedKnownLocation?.id) {
                            State.KnownLocation(location.id, location.type, location.coordinate, true)
                        } else {
                            location
                        }
                    }
                } else {
                    emptyList()
                },
                selectedKnownLocation = selectedKnownLocation,
                flashInventoryPerimeters = flashInventoryPerimeters,
                observationFilter = savedState.get<Species>("observationFilter")?.name,
                neophytesFilter = savedState.get<Species>("neophyteFilter")?.name,
                missionFilter = !missionFilter.isEmpty,
                tracking = if (isTracking) State.Tracking.STARTED else State.Tracking.STOPPED,
                tracklogs = if (hasLayer(Layer.TRACKLOG)) tracklogs else emptyList(),
                activeTracklog = if (hasLayer(Layer.TRACKLOG)) activeTracklog else null,
                toast = hint,
                error = authenticationCodes,
                isChangingPosition = isChangingPosition,
                canShowMissionInfo = activeMission != null,
                canChangeLocation = !isChangingPosition && (activeObservation != null || activeSurvey != null),
                canMoveToActiveObservation = canMoveToActiveObservation,
                canMoveToLastObservation = hasLayer(Layer.OBSERVATIONS) && observations.isNotEmpty(),
                canMoveToAllObservations = canMoveToAllObservations,
                canMoveToActiveSurvey = canMoveToActiveSurvey,
                canMoveToLastSurvey = hasLayer(Layer.SURVEYS) && surveys.isNotEmpty(),
                canMoveToAllSurveys = canMoveToAllSurveys,
                canMoveToAllObservationsAndSurveys = canMoveToAllObservations && canMoveToAllSurveys,
                canMoveToAllMissions = visibleMissions.isNotEmpty(),
                canAddObservation = activeObservation == null && activeSurvey == null,
            )
        )
    }

    /**
     * A failed mkdir is only logged, and the same File is returned either way, so callers get the
     * path even if the folder does not exist.
     */
    fun cacheDirectory(name: String): File {
        val cacheDirectory = File(getApplication<Application>().cacheDir, name)
        if (!cacheDirectory.isDirectory && !cacheDirectory.mkdir()) {
            Log.e(TAG, "Cannot create cache directory $cacheDirectory")
        }
        return cacheDirectory
    }

    fun createNewTracklog(): Tracklog {
        val app = getApplication<Application>()
        // The title is the map_tracklog_title string with {date} replaced by the current date in
        // compact form. The flag after the two dates is true whenever a mission is active.
        return Tracklog(
            null,
            app.getString(R.string.map_tracklog_title).replace("{date}", Date().formatCompact()),
            Date(),
            Date(),
            activeMissionId != null,
            false,
            false,
            CoordinateBounds(Coordinate(0.0, 0.0), Coordinate(0.0, 0.0))
        )
    }

    fun createObservation(observation: Observation): State.InternalObservation? {
        // An observation without a location returns null and never reaches the map.
        val location = observation.location ?: return null
        // A missing id becomes newObservationId. isActive and canViewObservation are opposites,
        // both decided by equality with activeObservation. The target-species flag compares
        // species with the active mission's species.
        return State.InternalObservation(
            observation.id ?: newObservationId,
            observation.primarySpeciesName,
            observation.primarySpeciesAltName,
            observation == activeObservation,
            observation.species == activeMission?.species,
            observation != activeObservation,
            location.toCoordinate(),
            observation
        )
    }

    fun createSurvey(survey: Survey): State.InternalSurvey? {
        // A survey without a location returns null. A missing id becomes newSurveyId, and the
        // description is the start date in surveyDateFormat.
        val location = survey.location ?: return null
        return State.InternalSurvey(
            survey.id ?: newSurveyId,
            DisplayLogic.surveyName(getApplication<Application>(), survey.type, survey.name),
            surveyDateFormat.format(survey.start),
            survey == activeSurvey,
            location.toCoordinate(),
            survey
        )
    }

    /**
     * Replaces the camera action by the given one.
     */
    fun setCameraAction(action: CameraAction?) {
        if (action != null) { // null when no valid camera action can be found
            // Uses setValue, so unlike updateState this must be called on the main thread.
            _cameraAction.value = action
        }
    }

    /**
     * Kept in the SavedStateHandle so it survives process recreation; it reads false until first
     * set.
     */
    var modified: Boolean
        get() = savedState["modified"] ?: false
        set(modified) {
            savedState["modified"] = modified
        }

    // AndroidViewModel's getApplication() is generic, so Kotlin makes no property of it
    val application: Application
        @JvmName("application") get() = getApplication()

    /**
     * Loads the details of the given neophyte report summary, showing the loading marker on it
     * meanwhile; null loads nothing.
     */
    fun selectNeophyteReportSummary(summary: NeophyteReportSummary?) {
        // The previous fetch is cancelled even for null, so null both cancels a running fetch and
        // loads nothing; the loading marker of an earlier summary stays as it was.
        fetchNeophyteReportDetailsJob?.cancel()
        if (summary == null) return
        neophyteReportSummaryLoading = State.InternalNeophyteReportSummaryInfo(summary)
        // Posted before the fetch starts, so the loading marker shows at once.
        updateState()
        // Stored so the next selection, or a null one, can cancel it.
        fetchNeophyteReportDetailsJob = viewModelScope.launch { fetchNeophyteReportDetails(summary) }
    }

    /** The block's result for the active mission, or null without one. */
    fun <T> withMission(block: (Mission) -> T): T? = activeMission?.let(block)

    fun hasLayer(layer: Layer): Boolean {
        // A layer counts only when it is both offered for this map and present in selectedLayers.
        return availableLayers.contains(layer) && selectedLayers.contains(layer)
    }

    /**
     * An empty MissionFilter() when none is saved; updateState reports a filter as active whenever
     * this one is not empty.
     */
    val missionFilter: MissionFilter
        get() = savedState.get<MissionFilter>("missionFilter") ?: MissionFilter()

    val selectedGrid: Grid
        get() = savedState.get<Grid>("grid") ?: run {
            val size = Preferences.instance(getApplication<Application>()).preferences.getInt("map_grid", 0)
            Grid.entries.firstOrNull { it.size == size } ?: Grid.GRID_5000
        }

    /**
     * These are the same tests that updateState sends as flags, so a true flag means the matching
     * move function has a marker to move to.
     */
    val canMoveToActiveObservation: Boolean
        get() = observations.any { it.isActive }

    val canMoveToActiveSurvey: Boolean
        get() = surveys.any { it.isActive }

    val canMoveToAllObservations: Boolean
        get() = hasLayer(Layer.OBSERVATIONS) && observations.isNotEmpty()

    val canMoveToAllSurveys: Boolean
        get() = hasLayer(Layer.SURVEYS) && surveys.isNotEmpty()

    fun moveToActiveObservation() {
        val observation = observations.firstOrNull { it.isActive }
        if (observation != null) {
            // Zoom 20 is closer than the 17 that cameraAction uses for a single point.
            setCameraAction(CameraAction.CoordinateWithZoom(observation.coordinate, 20))
        }
    }

    fun moveToActiveSurvey() {
        val survey = surveys.firstOrNull { it.isActive }
        if (survey != null) {
            setCameraAction(CameraAction.CoordinateWithZoom(survey.coordinate, 20))
        }
    }

    /**
     * With no visible missions the builder stays empty, cameraAction returns null and the camera
     * does not move.
     */
    fun moveToAllMissions() {
        val builder = CoordinateBounds.Builder()
        for (mission in visibleMissions) {
            builder.include(mission.coordinate)
        }
        setCameraAction(MapViewModel.cameraAction(builder, CameraAction.AreaType.MARKERS))
    }

    fun moveToAllObservationsAndSurveys() {
        val builder = CoordinateBounds.Builder()
        if (hasLayer(Layer.OBSERVATIONS)) {
            val observationFilter = savedState.get<Species>("observationFilter")
            for (observation in observations) {
                // Uses the same species filter as the observations shown on the map; surveys have
                // no such filter.
                if (observationFilter != null && observation.observation.species != observationFilter) continue
                builder.include(observation.coordinate)
            }
        }
        if (hasLayer(Layer.SURVEYS)) {
            for (survey in surveys) {
                builder.include(survey.coordinate)
            }
        }
        setCameraAction(MapViewModel.cameraAction(builder, CameraAction.AreaType.MARKERS))
    }

    fun startChangePosition() {
        // Only starts with an active observation or survey. If both are set, both blocks run and
        // the survey's location is the last camera action.
        if (activeObservation != null) {
            isChangingPosition = true
            selectedOccurrenceSector = null
            selectedKnownLocation = null
            activeObservation.location?.let {
                setCameraAction(CameraAction.CoordinateWithoutZoom(it.toCoordinate()))
            }
            // The new state drops the active marker and reports isChangingPosition, which also
            // turns canChangeLocation off.
            updateState()
        }
        if (activeSurvey != null) {
            isChangingPosition = true
            selectedOccurrenceSector = null
            selectedKnownLocation = null
            activeSurvey.location?.let {
                setCameraAction(CameraAction.CoordinateWithoutZoom(it.toCoordinate()))
            }
            updateState()
        }
    }

    /**
     * Clears the selections but posts nothing. visibleMissions and neophyteReportOccurrences keep
     * their selected flags until they are rebuilt.
     */
    fun unselectAll() {
        selectedMission = null
        selectedOccurrenceSector = null
        selectedKnownLocation = null
        selectedNeophyteReportOccurrence = null
    }

    /**
     * Updates the list of neophyte report occurrences.
     *
     * This should be called when something has changed on the map (its location, its zoom, etc.).
     * If the occurrences cannot be drawn (e.g. zoom level too far out), they are removed from the state.
     */
    fun updateNeophyteReportOccurrences() {
        if (canDrawNeophyteReportOccurrences) {
            // Without a visible region nothing changes and the previous occurrences stay.
            val latLngBounds = visibleRegion?.latLngBounds ?: return
            val bounds = latLngBounds.toCoordinateBounds()
            // Summaries use the same job slot, so any new request cancels a running summary or
            // occurrence load.
            updateNeophyteReportDataJob?.cancel()
            updateNeophyteReportDataJob = viewModelScope.launch(Dispatchers.IO) {
                updateNeophyteReportOccurrences(bounds)
            }
        } else if (neophyteReportOccurrences.isNotEmpty()) {
            // The state is only re-posted when there was something to remove.
            neophyteReportOccurrences = emptyList()
            selectedNeophyteReportOccurrence = null
            updateState()
        }
    }

    /**
     * Updates the list of neophyte report summaries.
     *
     * This should be called when something has changed on the map (its location, its zoom, etc.).
     * If the summaries cannot be drawn (e.g. zoom level too close), they are removed from the state.
     */
    fun updateNeophyteReportSummaries() {
        // Summaries are loaded below zoom 17 and occurrences from 17 on, so the two never load at
        // the same zoom.
        if (hasLayer(Layer.NEOPHYTE_SUMMARIES) && zoom < 17.0f) {
            val latLngBounds = visibleRegion?.latLngBounds?.toCoordinateBounds()
            if (latLngBounds != null) {
                // The bottom edge's length in metres divided by viewWidthDp / 32 gives metres per
                // 32 dp. For example, a 384 dp view gives 12 slices, and a 24000 m edge then
                // yields a distance of 2000.
                val diagonal = viewWidthDp / 32.0f
                val parentLocation = Location("southwest")
                parentLocation.latitude = latLngBounds.southWest.latitude
                parentLocation.longitude = latLngBounds.southWest.longitude
                val secondaryLocation = Location("southeast")
                secondaryLocation.latitude = latLngBounds.southWest.latitude
                secondaryLocation.longitude = latLngBounds.northEast.longitude
                // distance in meters covered by 32 dp of the view
                val distance = (parentLocation.distanceTo(secondaryLocation) / diagonal).roundToInt()

                updateNeophyteReportDataJob?.cancel()
                updateNeophyteReportDataJob = viewModelScope.launch(Dispatchers.IO) {
                    updateNeophyteReportSummaries(latLngBounds, distance)
                }
            }
        } else if (neophyteReportSummaries.isNotEmpty()) {
            neophyteReportSummaries = emptyList()
            updateState()
        }
    }

    /**
     * Updates the list of occurrence sector areas to display on the map.
     *
     * They are only computed when the occurrence squares can be drawn.
     */
    fun updateOccurrenceSectorAreas() {
        // Cleared first, so when squares cannot be drawn or no region is known the list stays
        // empty.
        occurrenceSectorAreas = listOf()
        if (canDrawOccurrenceSquares) {
            val latLngBounds = visibleRegion?.latLngBounds ?: return
            val sw = latLngBounds.southwest
            val ne = latLngBounds.northeast
            val gridSize = Grid.GRID_5000.size
            // All four corners are converted because the lat/long rectangle is not aligned with
            // the LV95 axes; the extreme x and y values bound every cell it touches.
            val nwLV95 = LV95.fromWGS84(ne.latitude, sw.longitude)
            val neLV95 = LV95.fromWGS84(ne.latitude, ne.longitude)
            val swLV95 = LV95.fromWGS84(sw.latitude, sw.longitude)
            val seLV95 = LV95.fromWGS84(sw.latitude, ne.longitude)
            // Lower bounds round down to the grid and upper bounds round up. With a grid size of
            // 1000, 2601234 becomes 2601000, and 2604500 gives (2604500 + 999) / 1000 = 2605.499,
            // truncated to 2605, so 2605000.
            val min = (Math.min(swLV95.x, seLV95.x) / gridSize).toInt() * gridSize
            val max = ((Math.max(nwLV95.x, neLV95.x) + (gridSize - 1)) / gridSize).toInt() * gridSize
            val minY = (Math.min(swLV95.y, nwLV95.y) / gridSize).toInt() * gridSize
            val maxY = ((Math.max(seLV95.y, neLV95.y) + (gridSize - 1)) / gridSize).toInt() * gridSize

            val lines = mutableListOf<State.OccurrenceSector>()
            // until excludes max, so each x is the west edge of a cell that ends at or before max.
            for (x in min until max step gridSize) {
                for (y in minY until maxY step gridSize) {
                    // Cells without a valid id, or with no sector in the provider, are skipped.
                    val id = OccurrenceSectorId.fromXY(x, y) ?: continue
                    val sector = occurrencesProvider.sector(id) ?: continue
                    // progressLast10Years is truncated to an Int for the state.
                    val progress = sector.progressLast10Years
                    // create the rectangle geometry: starting from southwest, clockwise
                    val swGeom = LV95.toWGS84(x.toDouble(), y.toDouble())
                    val nwGeom = LV95.toWGS84(x.toDouble(), y + gridSize.toDouble())
                    val neGeom = LV95.toWGS84(x + gridSize.toDouble(), y + gridSize.toDouble())
                    val seGeom = LV95.toWGS84(x + gridSize.toDouble(), y.toDouble())
                    lines.add(
                        State.OccurrenceSector(
                            id = id,
                            progress = progress.toInt(),
                            coordinates = listOf(swGeom, nwGeom, neGeom, seGeom)
                        )
                    )
                }
            }
            occurrenceSectorAreas = lines
        }
    }

    /**
     * Updates the list of presence areas to display on the map.
     *
     * They are shown if the grid can be drawn, the grid value is not [Grid.NONE] and a species is known,
     * either from the active mission or from the observation filter.
     */
    fun updatePresenceAreas() {
        presenceAreas = listOf()
        // The active mission's species takes precedence over the observation filter; with neither,
        // no areas are built.
        val species = activeMission?.species ?: savedState.get<Species>("observationFilter") ?: return
        if (selectedGrid == Grid.NONE || !canDrawGrid) return
        // The bounds are widened by one grid size, so observations just outside the view still add
        // the cells that reach into it.
        val latLngBounds = extendedVisibleRegionBounds(selectedGrid.size.toDouble()) ?: return

        val areas: MutableList<State.PresenceArea> = mutableListOf()
        val gridSize = selectedGrid.size
        val seenPresenceAreaIds = HashSet<Long>()
        // Only EXISTING observations of that species count; absent ones and other species add no
        // cell.
        observations.filter {
            it.observation.species == species && it.observation.presence == Presence.EXISTING &&
                    latLngBounds.contains(it.coordinate.toLatLng())
        }.forEach { internalObservation ->
            val observationLatLng = internalObservation.coordinate.toLatLng()
            val observationLV95 = LV95.fromWGS84(observationLatLng.latitude, observationLatLng.longitude)
            // Truncating to a multiple of the grid size snaps each observation to the southwest
            // corner of its cell.
            val lowerXRounded = (observationLV95.x / gridSize).toInt() * gridSize
            val lowerYRounded = (observationLV95.y / gridSize).toInt() * gridSize

            // Infix calls read left to right: ((x shl 24) or y) shl 16, then or gridSize. So x
            // sits from bit 40, y from bit 16 and the grid size in the low 16 bits.
            val areaId = lowerXRounded.toLong().shl(24).or(lowerYRounded.toLong()).shl(16).or(gridSize.toLong())
            // Several observations in one cell add that cell only once.
            if (seenPresenceAreaIds.contains(areaId)) {
                return@forEach
            }

            // create the rectangle geometry: starting from southwest, clockwise
            val sw = LV95.toWGS84(lowerXRounded.toDouble(), lowerYRounded.toDouble())
            val nw = LV95.toWGS84(lowerXRounded.toDouble(), lowerYRounded + gridSize.toDouble())
            val ne = LV95.toWGS84(lowerXRounded + gridSize.toDouble(), lowerYRounded + gridSize.toDouble())
            val se = LV95.toWGS84(lowerXRounded + gridSize.toDouble(), lowerYRounded.toDouble())
            areas.add(
                State.PresenceArea(
                    id = areaId,
                    coordinates = listOf(sw, nw, ne, se)
                )
            )
            seenPresenceAreaIds.add(areaId)
        }

        presenceAreas = areas
    }

    /**
     * Updates the list of grid lines to display on the map.
     *
     * They are only computed when the grid can be drawn.
     */
    fun updateGridLines() {
        gridLines = listOf()
        // Cleared first; a NONE grid, a grid too dense, or an unknown region leaves no lines.
        if (!canDrawGrid) return
        val latLngBounds = visibleRegion?.latLngBounds ?: return
        val gridSize = selectedGrid.size
        val sw = LV95.fromWGS84(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude)
        val nw = LV95.fromWGS84(latLngBounds.northeast.latitude, latLngBounds.southwest.longitude)
        val ne = LV95.fromWGS84(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude)
        val se = LV95.fromWGS84(latLngBounds.southwest.latitude, latLngBounds.northeast.longitude)
        // Same rounding as for occurrence sectors, but the bounds are kept as Double for the loops
        // below.
        val min = (Math.min(sw.x, se.x) / gridSize).toInt() * gridSize.toDouble()
        val max = ((Math.max(nw.x, ne.x) + (gridSize - 1)) / gridSize).toInt() * gridSize.toDouble()
        val minY = (Math.min(sw.y, nw.y) / gridSize).toInt() * gridSize.toDouble()
        val maxY = ((Math.max(se.y, ne.y) + (gridSize - 1)) / gridSize).toInt() * gridSize.toDouble()

        val lines = mutableListOf<State.GridLine>()

        // The loops include both ends, so lines are drawn on both edges. For example, x from
        // 2600000 to 2605000 at size 1000 gives six vertical lines.
        var y = minY
        while (y <= maxY) {
            // Each line joins only its two endpoints converted to WGS84, so it is drawn as one
            // straight segment.
            val begin = LV95.toWGS84(min, y)
            val end = LV95.toWGS84(max, y)
            lines.add(
                State.GridLine(
                    Coordinate(begin.latitude, begin.longitude),
                    Coordinate(end.latitude, end.longitude)
                )
            )
            y += gridSize
        }

        var x = min
        while (x <= max) {
            val begin = LV95.toWGS84(x, minY)
            val end = LV95.toWGS84(x, maxY)
            lines.add(
                State.GridLine(
                    Coordinate(begin.latitude, begin.longitude),
                    Coordinate(end.latitude, end.longitude)
                )
            )
            x += gridSize
        }

        gridLines = lines
    }

    /**
     * Builds the layer menu in a fixed order, keeping only available layers.
     */
    fun updateLayers() {

        val allLayers = listOf(
            Layer.OBSERVATIONS,
            Layer.SURVEYS,
            Layer.OCCURRENCES,
            Layer.FLASH_INVENTORIES,
            Layer.MISSIONS,
            Layer.PERIMETER,
            Layer.SAMPLING_AREA,
            Layer.KNOWN_PLACES,
            Layer.NEOPHYTE_SUMMARIES,
            Layer.NEOPHYTE_OCCURRENCES,
            Layer.OVERLAY1,
            Layer.OVERLAY2,
            Layer.OVERLAY3,
            Layer.OVERLAY4,
            Layer.OVERLAY5,
            Layer.TRACKLOG,
            Layer.SWISSTOPO_MAP,
            Layer.SWISSTOPO_PHOTO,
        )

        layers = allLayers.mapNotNull { layer ->
            if (!availableLayers.contains(layer)) null else {
                val application = getApplication<Application>()
                // Overlay titles come from the active mission's overlay legends in
                // DependencyProvider.language; a missing overlay or legend gives an empty title.
                val locale = DependencyProvider.language
                val overlays = activeMission?.overlays.orEmpty()
                val title = when (layer) {
                    Layer.OBSERVATIONS -> application.getString(R.string.map_observations)
                    Layer.SURVEYS -> application.getString(R.string.map_surveys)
                    Layer.OCCURRENCES -> application.getString(R.string.map_occurrences)
                    Layer.FLASH_INVENTORIES -> application.getString(R.string.map_flash_inventories)
                    Layer.MISSIONS -> application.getString(R.string.map_missions)
                    Layer.PERIMETER -> application.getString(R.string.map_perimeter)
                    Layer.SAMPLING_AREA -> application.getString(R.string.map_sampling_area)
                    Layer.KNOWN_PLACES -> application.getString(R.string.map_points)
                    Layer.NEOPHYTE_SUMMARIES -> application.getString(R.string.map_neophyte_summaries)
                    Layer.NEOPHYTE_OCCURRENCES -> application.getString(R.string.map_neophyte_occurrences)
                    Layer.OVERLAY1 -> overlays.getOrNull(0)?.legend?.item(locale) ?: ""
                    Layer.OVERLAY2 -> overlays.getOrNull(1)?.legend?.item(locale) ?: ""
                    Layer.OVERLAY3 -> overlays.getOrNull(2)?.legend?.item(locale) ?: ""
                    Layer.OVERLAY4 -> overlays.getOrNull(3)?.legend?.item(locale) ?: ""
                    Layer.OVERLAY5 -> overlays.getOrNull(4)?.legend?.item(locale) ?: ""
                    Layer.TRACKLOG -> application.getString(R.string.map_tracklog)
                    Layer.SWISSTOPO_MAP -> application.getString(R.string.map_swisstopo_map)
                    Layer.SWISSTOPO_PHOTO -> application.getString(R.string.map_swisstopo_photo)
                }
                // The selected flag reads selectedLayers directly.
                val enabled = selectedLayers.contains(layer)
                State.Layer(
                    name = title,
                    layer = layer,
                    selected = enabled
                )
            }
        }
    }

    fun updateGrids() {
        val allGrids = listOf(
            Grid.NONE,
            Grid.GRID_5,
            Grid.GRID_10,
            Grid.GRID_25,
            Grid.GRID_50,
            Grid.GRID_100,
            Grid.GRID_1000,
            Grid.GRID_5000,
            Grid.GRID_10000
        )

        // One entry per grid in the listed order; the one equal to selectedGrid is flagged.
        grids = allGrids.map { grid ->
            State.Grid(
                name = getApplication<Application>().grid(grid),
                grid = grid,
                selected = selectedGrid == grid
            )
        }
    }

    fun updateMissions() {
        // A mission passes when the layer for its kind is on and missionFilter matches it, with
        // favourites looked up through the domain service. The entry matching selectedMission is
        // copied with selected set.
        val showFlashInventories = hasLayer(Layer.FLASH_INVENTORIES)
        val showMissions = hasLayer(Layer.MISSIONS)
        val application = getApplication<Application>()
        val domain = DependencyProvider.domainService(application)
        visibleMissions = missions
            .filter { it.flashInventory && showFlashInventories || !it.flashInventory && showMissions }
            .filter { mission -> missionFilter.match(mission.mission, domain::isMissionFavorite) }
            .map { mission ->
                if (mission.id == selectedMission?.id) {
                    mission.copy(selected = true)
                } else {
                    mission
                }
            }
    }

    val canDrawNeophyteReportOccurrences: Boolean
        get() = hasLayer(Layer.NEOPHYTE_OCCURRENCES) && zoom >= 17.0f

    val canDrawOccurrenceSquares: Boolean
        get() {
            // Requires both the occurrences layer and the occurrences file on disk.
            if (hasLayer(Layer.OCCURRENCES) && occurrencesProvider.file.exists()) {
                val size = Grid.GRID_5000.size
                visibleRegion?.let {
                    val result = FloatArray(1)
                    Location.distanceBetween(
                        it.nearLeft.latitude, it.nearLeft.longitude,
                        it.nearRight.latitude, it.nearRight.longitude,
                        result
                    )
                    // Draws when the near edge spans no more cells than viewWidthDp / 30, an
                    // integer division. A 400 dp view allows 13, so with 5000 m cells a 60 km wide
                    // view (12 cells) draws and a 70 km one (14) does not.
                    return (result[0] / size) <= (viewWidthDp / 30)
                }
            }
            return false
        }

    val canDrawGrid: Boolean
        get() {
            if (selectedGrid != Grid.NONE) {
                visibleRegion?.let {
                    val result = FloatArray(1)
                    Location.distanceBetween(
                        it.nearLeft.latitude, it.nearLeft.longitude,
                        it.nearRight.latitude, it.nearRight.longitude,
                        result
                    )
                    // Same test with viewWidthDp / 10: a 400 dp view allows 40 cells, so 30 km
                    // across at 1000 m cells draws. While viewWidthDp is still 0, only a
                    // zero-width view passes.
                    return result[0] / selectedGrid.size <= (viewWidthDp / 10)
                }
            }
            return false
        }

    /**
     * Returns the visible region's bounds, possibly extended by the given distance.
     */
    fun extendedVisibleRegionBounds(distance: Double): LatLngBounds? {
        val latLngBounds = visibleRegion?.latLngBounds ?: return null
        // A distance of 0.0 returns the visible bounds unchanged.
        if (distance == 0.0) return latLngBounds
        val sw = latLngBounds.southwest
        val ne = latLngBounds.northeast
        val nw = LatLng(ne.latitude, sw.longitude)
        val se = LatLng(sw.latitude, ne.longitude)
        // Each corner gets distance × √2 on both addDistance arguments, negative on its west and
        // south sides, so 100 becomes about 141.4. The builder returns the bounds enclosing all
        // four moved corners.
        val maxDistance = distance * 1.41421356237
        val builder = LatLngBounds.Builder()
        builder.include(nw.addDistance(-maxDistance, maxDistance))
        builder.include(ne.addDistance(maxDistance, maxDistance))
        builder.include(sw.addDistance(-maxDistance, -maxDistance))
        builder.include(se.addDistance(maxDistance, -maxDistance))
        return builder.build()
    }

    fun updateSelectedMission(missionId: MissionId?) {
        // Cleared first, so a null or unknown id leaves nothing selected. The visibleMissions
        // flags are updated even when the id is missing from missions.
        selectedMission = null
        visibleMissions = visibleMissions.map {
            if (it.id == missionId) it.copy(selected = true) else {
                if (it.selected) it.copy(selected = false) else it
            }
        }
        missionId?.let {
            // The info comes from the full missions list, so a mission hidden by the filters can
            // still be described.
            val mission = missions.firstOrNull { it.id == missionId } ?: return@let null
            val application = getApplication<Application>()
            // The status or progress is turned into display text by the matching helper.
            val statusOrProgress = when (val state = mission.statusOrProgress) {
                is State.StatusOrProgress.Status -> application.missionStatus(state.value)
                is State.StatusOrProgress.Progress -> application.missionProgress(state.value)
            }
            selectedMission = State.MissionInfo(
                id = missionId,
                type = mission.mission.typeName,
                name = mission.mission.name,
                species = mission.mission.species?.name,
                extra = mission.mission.extra,
                status = statusOrProgress,
                favorite = DependencyProvider.domainService(application).missionsRepository.isMissionFavorite(missionId)
            )
        }
    }

    fun updateSelectedNeophyteReportOccurrence(occurrence: NeophyteReportOccurrence?) {
        selectedNeophyteReportOccurrence = null
        occurrence?.let { selectedOccurrence ->
            val otherOccurrences = neophyteReportOccurrences.map { it.occurrence }
            // For each direction, the best-scoring other occurrence strictly on that side of the
            // selected one, by longitude or latitude, is kept.
            val nearest = mutableMapOf<NeophyteReportOccurrence.Direction, NeophyteReportOccurrence?>()
            for (direction in NeophyteReportOccurrence.Direction.values()) {
                var winner: NeophyteReportOccurrence? = null
                var score = Double.MAX_VALUE
                for (other in otherOccurrences) {
                    // don't go through selected feature
                    if (other == selectedOccurrence) continue
                    // ignore everything that isn't in the correct direction
                    if (!when (direction) {
                            NeophyteReportOccurrence.Direction.LEFT -> other.location.longitude < selectedOccurrence.location.longitude
                            NeophyteReportOccurrence.Direction.RIGHT -> other.location.longitude > selectedOccurrence.location.longitude
                            NeophyteReportOccurrence.Direction.UP -> other.location.latitude > selectedOccurrence.location.latitude
                            NeophyteReportOccurrence.Direction.DOWN -> other.location.latitude < selectedOccurrence.location.latitude
                        }
                    ) continue
                    // The score is the squared x/y distance times (1 + ratio), where ratio is
                    // |dx|/|dy| for LEFT and RIGHT, |dy|/|dx| for UP and DOWN, and 1.0 when the
                    // divisor is 0. Going RIGHT with dx 3 and dy 4 scores 25 × 1.75 = 43.75; with
                    // dx 4 and dy 3 it scores 25 × (1 + 4/3), about 58.3.
                    val abs = Math.abs(other.x - selectedOccurrence.x)
                    val ord = Math.abs(other.y - selectedOccurrence.y)
                    val slope = if (direction == NeophyteReportOccurrence.Direction.LEFT || direction == NeophyteReportOccurrence.Direction.RIGHT) {
                        if (ord != 0.0) abs / ord else 1.0
                    } else {
                        if (abs != 0.0) ord / abs else 1.0
                    }

                    val nextScore = (abs * abs + ord * ord) * (1.0 + slope)
                    // Only a strictly lower score replaces the winner, so on ties the earlier
                    // occurrence wins; a direction with no candidate stays null.
                    if (nextScore < score) {
                        score = nextScore
                        winner = other
                    }
                }
                winner?.let {
                    nearest[direction] = winner
                }
            }

            selectedNeophyteReportOccurrence = State.NeophyteReportOccurrenceInfo(
                selectedOccurrence,
                nearest[NeophyteReportOccurrence.Direction.LEFT],
                nearest[NeophyteReportOccurrence.Direction.RIGHT],
                nearest[NeophyteReportOccurrence.Direction.UP],
                nearest[NeophyteReportOccurrence.Direction.DOWN]
            )
        }

        // Selection flags follow location. Every occurrence at the selected location becomes
        // selected, and others that were selected are reset. With null, no location matches, so
        // all flags are cleared.
        val otherOccurrences = neophyteReportOccurrences
        neophyteReportOccurrences = otherOccurrences.map {
            val otherRemote = it.occurrence
            val newRemote = otherRemote
            if (newRemote.location == occurrence?.location) {
                State.InternalNeophyteReportOccurrence(newRemote, true)
            } else {
                if (it.selected) {
                    State.InternalNeophyteReportOccurrence(newRemote, false)
                } else {
                    it
                }
            }
        }
    }

    fun updateFlashInventoryPerimeters() {
        val data = mutableListOf<State.FlashInventoryPerimeter>()
        // Perimeters need the flash inventory layer and a zoom of 15 or more; otherwise the list
        // is emptied.
        if (hasLayer(Layer.FLASH_INVENTORIES) && zoom >= 15.0f) {
            // Without a visible region the method returns before the assignment below, keeping the
            // previous perimeters.
            val latLngBounds = extendedVisibleRegionBounds(100.0) ?: return
            missions.filter { it.flashInventory && latLngBounds.contains(it.mission.location.toLatLng()) }.forEach { mission ->
                val location = mission.mission.location
                val center = LV95.fromWGS84(location.latitude, location.longitude)
                // 100 m square centered on the mission location
                val sw = LV95.toWGS84(center.x - 50.0, center.y - 50.0)
                val nw = LV95.toWGS84(center.x - 50.0, center.y + 50.0)
                val se = LV95.toWGS84(center.x + 50.0, center.y - 50.0)
                val ne = LV95.toWGS84(center.x + 50.0, center.y + 50.0)
                data.add(
                    State.FlashInventoryPerimeter(
                        mission.id,
                        listOf(
                            Coordinate(sw.latitude, sw.longitude),
                            Coordinate(nw.latitude, nw.longitude),
                            Coordinate(ne.latitude, ne.longitude),
                            Coordinate(se.latitude, se.longitude)
                        )
                    )
                )
            }
        }
        flashInventoryPerimeters = data
    }

    companion object {
        val TAG = MapViewModel::class.simpleName
        /**
         * Gives observations and surveys that have no id yet a non-null id in the state.
         */
        val newObservationId = ObservationId(0)
        val newSurveyId = SurveyId(0)
        val switzerlandBounds = CoordinateBounds(
            Coordinate(45.725324, 5.763273),
            Coordinate(47.953114, 10.674161)
        )
        /**
         * The state overlay at index i is shown only while layer overlayLayers[i] is on.
         */
        val overlayLayers = arrayOf(Layer.OVERLAY1, Layer.OVERLAY2, Layer.OVERLAY3, Layer.OVERLAY4, Layer.OVERLAY5)

        /**
         * Returns a camera action showing all coordinates of the builder, or null if it has none.
         */
        fun cameraAction(builder: CoordinateBounds.Builder, type: CameraAction.AreaType): CameraAction? {
            // An empty builder gives null, which setCameraAction ignores.
            if (builder.count == 0) return null
            val bounds = builder.build()
            // Bounds collapsed to one point cannot frame an area, so the camera zooms to 17 on
            // that point instead.
            if (bounds.isPoint) {
                return CameraAction.CoordinateWithZoom(bounds.southWest, 17)
            }
            return CameraAction.Area(bounds, type)
        }
    }

    sealed class State {
        object Loading : State()
        /**
         * An immutable snapshot built only by updateState; its lists are the model's lists as they
         * were when posted.
         */
        class Ready(
            val title: String?,
            val subtitle: String?,
            val mapSource: MapSource,
            val layers: List<Layer>,
            val overlays: List<Overlay>,
            val grids: List<Grid>,
            val gridLines: List<GridLine>,
            val gridHidden: Boolean,
            val presenceAreas: List<PresenceArea>,
            val occurrenceSectorAreas: List<OccurrenceSector>,
            val selectedOccurrenceSector: ch.elvinix.florapp.domain.model.OccurrenceSector.Preview?,
            val neophyteReportSummaries: List<InternalNeophyteReportSummaryInfo>,
            val neophyteReportSummaryLoading: Coordinate?,
            val neophyteReportOccurrences: List<InternalNeophyteReportOccurrence>,
            val neophyteReportDetails: List<NeophyteReportDetails>?,
            val selectedNeophyteReportOccurrence: NeophyteReportOccurrenceInfo?,
            val observations: List<InternalObservation>,
            val surveys: List<InternalSurvey>,
            val missions: List<Mission>,
            val selectedMission: MissionInfo?,
            val activeMissionPerimeter: List<GeometryObject>?,
            val activeMissionSamplingArea: List<GeometryObject>?,
            val activeMissionKnownLocations: List<KnownLocation>,
            val selectedKnownLocation: KnownLocation?,
            val flashInventoryPerimeters: List<FlashInventoryPerimeter>,
            val observationFilter: String?,
            val neophytesFilter: String?,
            val missionFilter: Boolean,
            val tracking: Tracking,
            val tracklogs: List<Tracklog>,
            val activeTracklog: Tracklog?,
            val toast: String?,
            val error: AuthenticationCodes?,
            val isChangingPosition: Boolean,
            val canShowMissionInfo: Boolean,
            val canChangeLocation: Boolean,
            val canMoveToActiveObservation: Boolean,
            val canMoveToLastObservation: Boolean,
            val canMoveToAllObservations: Boolean,
            val canMoveToActiveSurvey: Boolean,
            val canMoveToLastSurvey: Boolean,
            val canMoveToAllSurveys: Boolean,
            val canMoveToAllObservationsAndSurveys: Boolean,
            val canMoveToAllMissions: Boolean,
            val canAddObservation: Boolean
        ) : State()

        enum class Tracking { UNAVAILABLE, STOPPED, STARTED }

        enum class MapSource { NATIVE, SWISSTOPO_MAP, SWISSTOPO_PHOTO }

        class Layer(val name: String, val layer: ch.elvinix.florapp.ui.activity.map.Layer, val selected: Boolean)

        class Grid(val name: String, val grid: ch.elvinix.florapp.domain.model.Grid, val selected: Boolean)

        /**
         * Equal when both endpoints are equal; the hash combines the same two values.
         */
        class GridLine(val start: Coordinate, val end: Coordinate) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is GridLine) return false
                return start == other.start && end == other.end
            }

            override fun hashCode(): Int {
                var result = start.hashCode()
                result = 31 * result + end.hashCode()
                return result
            }

            override fun toString(): String {
                return "GridLine(start=$start, end=$end)"
            }
        }

        class Overlay(@JvmField val file: File, @JvmField val bounds: CoordinateBounds)

        class PresenceArea(
            val id: Long,
            val coordinates: List<Coordinate>
        )

        class OccurrenceSector(
            val id: OccurrenceSectorId,
            val progress: Int,
            val coordinates: List<Coordinate>,
        )

        /**
         * Equality and hash follow the wrapped summary alone.
         */
        class InternalNeophyteReportSummaryInfo(val summary: NeophyteReportSummary) {
            override fun equals(other: Any?): Boolean {
                if (other !is InternalNeophyteReportSummaryInfo) return false
                return summary == other.summary
            }

            override fun hashCode(): Int {
                return summary.hashCode()
            }

            override fun toString(): String {
                return "InternalNeophyteReportSummaryInfo(summary=$summary)"
            }
        }

        /**
         * Equality includes the selected flag, so reselecting produces an entry that differs from
         * the old one.
         */
        class InternalNeophyteReportOccurrence(
            val occurrence: NeophyteReportOccurrence,
            val selected: Boolean
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is InternalNeophyteReportOccurrence) return false
                return occurrence == other.occurrence && selected == other.selected
            }

            override fun hashCode(): Int {
                var result = occurrence.hashCode()
                result = 31 * result + selected.hashCode()
                return result
            }

            override fun toString(): String {
                return "InternalNeophyteReportOccurrence(occurrence=$occurrence, selected=$selected)"
            }
        }

        class NeophyteReportOccurrenceInfo(
            @JvmField val occurrence: NeophyteReportOccurrence,
            @JvmField val occurrenceLeft: NeophyteReportOccurrence?,
            @JvmField val occurrenceRight: NeophyteReportOccurrence?,
            @JvmField val occurrenceUp: NeophyteReportOccurrence?,
            @JvmField val occurrenceDown: NeophyteReportOccurrence?
        )

        class InternalObservation(
            val id: ObservationId,
            @JvmField val name: String,
            @JvmField val description: String?,
            @JvmField val isActive: Boolean,
            @JvmField val isTargetSpecies: Boolean,
            val canViewObservation: Boolean,
            @JvmField val coordinate: Coordinate,
            @JvmField val observation: Observation
        )

        class InternalSurvey(
            val id: SurveyId,
            val name: String,
            val description: String,
            val isActive: Boolean,
            val coordinate: Coordinate,
            val survey: Survey
        )

        /**
         * A data class, so updateMissions and updateSelectedMission can copy it with a different
         * selected flag.
         */
        data class Mission(
            @JvmField val id: MissionId,
            @JvmField val coordinate: Coordinate,
            @JvmField val flashInventory: Boolean,
            @JvmField val statusOrProgress: StatusOrProgress,
            @JvmField val selected: Boolean,
            @JvmField val mission: MissionOverview
        )

        /**
         * Which value drives a mission's marker, chosen in loadMissions from the overview's marker
         * color source.
         */
        sealed class StatusOrProgress {
            class Status(@JvmField val value: MissionStatus) : StatusOrProgress()
            class Progress(@JvmField val value: MissionProgress) : StatusOrProgress()
        }

        class MissionInfo(
            val id: MissionId,
            val type: String?,
            val name: String?,
            val species: String?,
            val extra: String?,
            val status: String,
            val favorite: Boolean
        )

        class FlashInventoryPerimeter(
            val id: MissionId,
            val coordinates: List<Coordinate>
        )

        /**
         * Equality covers the selected flag, so the selected copy made in updateState differs from
         * the stored entry.
         */
        class KnownLocation(
            val id: ObservationRemoteId,
            val type: KnownLocationType,
            val coordinate: Coordinate,
            val selected: Boolean
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is KnownLocation) return false

                if (id != other.id) return false
                if (type != other.type) return false
                if (coordinate != other.coordinate) return false
                if (selected != other.selected) return false

                return true
            }

            override fun hashCode(): Int {
                var result = id.hashCode()
                result = 31 * result + type.hashCode()
                result = 31 * result + coordinate.hashCode()
                result = 31 * result + selected.hashCode()
                return result
            }

            override fun toString(): String {
                return "KnownLocation(id=$id, type=$type, coordinate=$coordinate, selected=$selected)"
            }
        }

        enum class KnownLocationType{ PRESENT, UNCERTAIN, NOT_PRESENT }

        data class Tracklog(val id: TracklogId, val locations: List<LocationInfo>, val active: Boolean)
    }

    /**
     * Camera requests for the view; None is the initial value.
     */
    sealed class CameraAction {
        object None: CameraAction()
        /**
         * Centres on a coordinate while keeping the current zoom, as startChangePosition uses it.
         */
        class CoordinateWithoutZoom(val coordinate: Coordinate): CameraAction()

        class CoordinateWithZoom(val coordinate: Coordinate, val zoom: Int) : CameraAction()

        class Area(val bounds: CoordinateBounds, val areaType: AreaType) : CameraAction()

        enum class AreaType { NONE, MARKERS, POLYGON }
    }
}
