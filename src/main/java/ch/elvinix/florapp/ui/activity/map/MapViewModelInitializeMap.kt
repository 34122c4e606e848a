/*
 * Builds the map's first state: it loads missions, observations and surveys, keeps the mission
 * image overlays whose files exist, works out which layers are offered and which are selected, and
 * then picks a starting camera target. Layer, grid and mission data are refreshed before the
 * Main-dispatcher block, so the updateState call in that block sees them. That block marks the
 * model initialized, publishes the state and only then posts the camera action. The camera goes to
 * the first of these that exists: the active observation, the active survey, the mission
 * perimeter, the initial user location, the markers, and finally Switzerland's bounds.
 */
package ch.elvinix.florapp.ui.activity.map

import android.app.Application
import android.util.Log
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.MissionOverlayManager
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.ui.activity.map.MapViewModel.CameraAction.Area
import ch.elvinix.florapp.ui.activity.map.MapViewModel.CameraAction.AreaType
import ch.elvinix.florapp.ui.activity.map.MapViewModel.CameraAction.CoordinateWithZoom
import ch.elvinix.florapp.ui.activity.map.MapViewModel.Companion.overlayLayers
import ch.elvinix.florapp.ui.activity.map.MapViewModel.Companion.switzerlandBounds
import ch.elvinix.florapp.ui.activity.map.MapViewModel.State
import ch.elvinix.florapp.util.extension.toCoordinate
import java.io.File
import java.util.EnumSet
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Everything before withContext runs on the caller's dispatcher; only the initialized flag,
 * updateState, the camera post and position picking run on Dispatchers.Main.
 */
internal suspend fun MapViewModel.initializeMap(appContext: Application) {
    val domainService = DependencyProvider.domainService(appContext)
    loadMissions(domainService)
    loadObservations(domainService)
    loadSurveys(domainService)
    // Overlays are assigned only when there is a mission with a non-null overlay list; otherwise
    // overlays keeps its earlier value.
    withMission { mission ->
        mission.overlays?.let { missionOverlays ->
            val overlayManager = MissionOverlayManager(application)
            // Entries whose image file is missing from the overlay manager's folder are dropped,
            // so this list can be shorter than mission.overlays.
            val imageOverlays = missionOverlays.mapNotNull {
                val file = File(overlayManager.folder, it.imageName)
                if (file.exists()) {
                    State.Overlay(file, it.area)
                } else {
                    null
                }
            }
            overlays = imageOverlays
        }
    }
    val availableOverlayLayers = overlayLayers
    val settings = Preferences.instance(application)
    // A null set means nothing was stored and selects the default layers below; a stored empty set
    // gives an empty selection, not the defaults.
    val storedLayers = settings.preferences.getStringSet("map_layers", null)
    val selectedLayers = storedLayers?.mapNotNull {
        // A code that makes Layer.fromCode throw is logged and skipped, so one bad code does not
        // discard the rest of the stored selection.
        try {
            Layer.fromCode(it)
        } catch (e: Exception) {
            Log.i(Preferences.TAG, "Invalid layer code $it")
            null
        }
    }?.toCollection(EnumSet.noneOf(Layer::class.java)) ?: EnumSet.of(
        Layer.OBSERVATIONS,
        Layer.SURVEYS,
        Layer.FLASH_INVENTORIES,
        Layer.MISSIONS,
        Layer.OCCURRENCES
    )
    // These layers are offered whether or not a mission, missions or occurrence data are present.
    val alwaysAvailableLayers = setOf(
        Layer.OBSERVATIONS,
        Layer.SURVEYS,
        Layer.TRACKLOG,
        Layer.NEOPHYTE_SUMMARIES,
        Layer.NEOPHYTE_OCCURRENCES,
        Layer.SWISSTOPO_MAP,
        Layer.SWISSTOPO_PHOTO
    )
    val mapLayers = mutableSetOf<Layer>().apply {
        addAll(alwaysAvailableLayers)
        withMission { mission ->
            val missionLayers = mutableSetOf(Layer.PERIMETER, Layer.SAMPLING_AREA, Layer.KNOWN_PLACES)
            this@apply.addAll(missionLayers)
            // Mission layers are forced into the selection as well, so they are shown even if the
            // stored preferences left them out.
            selectedLayers.addAll(missionLayers)
            // The count comes from mission.overlays, not from the files found above, and is capped
            // by overlayLayers; for example, 5 overlays with 3 overlay layers add only the first
            // 3.
            val overlaysCount = min(mission.overlays.size, availableOverlayLayers.size)
            for (overlayIndex in 0 until overlaysCount) {
                add(availableOverlayLayers[overlayIndex])
            }
        }
        if (missions.isNotEmpty()) {
            add(Layer.MISSIONS)
        }
        if (missions.any { mission -> mission.flashInventory }) {
            add(Layer.FLASH_INVENTORIES)
        }
        // The occurrences layer needs both the file on disk and statistics inside it.
        if (occurrencesProvider.file.exists() && occurrencesProvider.occurrencesFile.hasStatistics) {
            add(Layer.OCCURRENCES)
        }
    }
    availableLayers = mapLayers
    this.selectedLayers = selectedLayers
    updateLayers()
    updateGrids()
    updateMissions()
    withContext(Dispatchers.Main) {
        // initialized is set before updateState, so that call already treats the map as set up.
        initialized = true
        updateState()
        val targetCameraAction = when {
            // Single-point targets (active observation, active survey, initial user location) all
            // use zoom 17.
            activeObservation?.location != null -> {
                val observationLocation = activeObservation?.location!!
                CoordinateWithZoom(observationLocation.toCoordinate(), 17)
            }

            activeSurvey?.location != null -> {
                val surveyLocation = activeSurvey?.location!!
                CoordinateWithZoom(surveyLocation.toCoordinate(), 17)
            }

            else -> {
                // A null result here, with no mission to fit, falls through to the initial user
                // location.
                val missionAction = withMission { activeMission ->
                    val bounds = CoordinateBounds.Builder()
                    activeMission.perimeter?.forEach { shape -> bounds.include(shape.bounds) }
                    MapViewModel.cameraAction(bounds, AreaType.POLYGON)
                }
                when {
                    missionAction != null -> missionAction

                    initialUserLocation != null -> {
                        val location = initialUserLocation!!
                        CoordinateWithZoom(location.toCoordinate(), 17)
                    }

                    else -> {
                        // Markers are fitted only when moving to all observations or surveys is
                        // allowed, and each kind only if its layer is present.
                        val markersAction = if (canMoveToAllObservations || canMoveToAllSurveys) {
                            val bounds = CoordinateBounds.Builder().apply {
                                if (hasLayer(Layer.OBSERVATIONS)) {
                                    observations.forEach { include(it.coordinate) }
                                }
                                if (hasLayer(Layer.SURVEYS)) {
                                    surveys.forEach { include(it.coordinate) }
                                }
                            }
                            MapViewModel.cameraAction(bounds, AreaType.MARKERS)
                        } else {
                            null
                        }
                        // Visible missions are fitted only when no marker action came out of the
                        // step above.
                        val visibleMissionsAction = if (markersAction == null && visibleMissions.isNotEmpty()) {
                            CoordinateBounds.Builder()
                                .apply {
                                    visibleMissions.forEach { include(it.coordinate) }
                                }
                                .let { MapViewModel.cameraAction(it, AreaType.MARKERS) }
                        } else {
                            null
                        }
                        // If neither fit gives an action, the camera shows Switzerland's bounds
                        // with AreaType.NONE.
                        markersAction ?: visibleMissionsAction ?: Area(switzerlandBounds, AreaType.NONE)
                    }
                }
            }
        }
        _cameraAction.postValue(targetCameraAction)
        when {
            // An active observation or survey that has no location starts position picking, after
            // the camera action has been posted.
            activeObservation != null && activeObservation?.location == null -> {
                startChangePosition()
            }

            activeSurvey != null && activeSurvey?.location == null -> {
                startChangePosition()
            }
        }
    }
}
