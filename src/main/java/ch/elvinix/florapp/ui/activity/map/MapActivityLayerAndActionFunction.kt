/*
 * Turns an integer id from MapActivity into either a new map layer or a camera or location action,
 * so one function type can serve many call sites. Ids 0 to 7 build a layer bound to the activity,
 * passing ZIndex values that set how its features stack on the map. Ids 8 and 9 run side effects
 * and return Unit, and any other id builds a MapSourceLayer. Because invoke returns Any, the
 * caller must know which id yields which result and cast to match. A new object is built on every
 * call, so calling twice with a layer id gives two separate layers.
 */
package ch.elvinix.florapp.ui.activity.map

import android.content.Intent
import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.ui.activity.enablelocation.EnableLocationActivity
import ch.elvinix.florapp.ui.activity.map.MapViewModel.CameraAction
import ch.elvinix.florapp.ui.activity.map.layer.ActiveMissionLayer
import ch.elvinix.florapp.ui.activity.map.layer.GridLayer
import ch.elvinix.florapp.ui.activity.map.layer.MapSourceLayer
import ch.elvinix.florapp.ui.activity.map.layer.MissionsLayer
import ch.elvinix.florapp.ui.activity.map.layer.NeophyteReportOccurrencesLayer
import ch.elvinix.florapp.ui.activity.map.layer.NeophyteReportSummariesLayer
import ch.elvinix.florapp.ui.activity.map.layer.ObservationsLayer
import ch.elvinix.florapp.ui.activity.map.layer.OccurrenceSectorAreasLayer
import ch.elvinix.florapp.ui.activity.map.layer.TracklogsLayer

// Shared callback of MapActivity: classId selects which map layer is created or which action runs.
class MapActivityLayerAndActionFunction(private val activity: MapActivity, private val classId: Int) : () -> Any {
    /**
     * The result depends only on classId and the activity's state at the moment of the call.
     */
    override operator fun invoke(): Any {
        when (classId) {
            0 -> {
                // Two ZIndex levels are passed; the second is the one named for the active
                // tracklog.
                return TracklogsLayer(activity, ZIndex.TRACKLOG.index, ZIndex.ACTIVE_TRACKLOG.index)
            }

            1 -> {
                return GridLayer(activity, ZIndex.GRID.index, ZIndex.PRESENCE_SQUARE.index)
            }

            2 -> {
                return OccurrenceSectorAreasLayer(
                    activity,
                    ZIndex.OCCURRENCE_SQUARE.index,
                    ZIndex.SELECTED_OCCURRENCE_SQUARE.index
                )
            }

            3 -> {
                // Observations here and missions below both use the activity's shared
                // markerManager and get a third level for cluster markers.
                return ObservationsLayer(
                    activity,
                    activity.markerManager,
                    ZIndex.OBSERVATION.index,
                    ZIndex.ACTIVE_OBSERVATION.index,
                    ZIndex.OBSERVATION_CLUSTER.index
                )
            }

            4 -> {
                return MissionsLayer(
                    activity,
                    activity.markerManager,
                    ZIndex.MISSION.index,
                    ZIndex.SELECTED_MISSION.index,
                    ZIndex.MISSION_CLUSTER.index
                )
            }

            5 -> {
                // Four levels are passed: perimeter, sampling area, known location and selected
                // known location.
                return ActiveMissionLayer(
                    activity,
                    ZIndex.PERIMETER.index,
                    ZIndex.SAMPLING_AREA.index,
                    ZIndex.KNOWN_LOCATION.index,
                    ZIndex.SELECTED_KNOWN_LOCATION.index
                )
            }

            6 -> {
                return NeophyteReportSummariesLayer(
                    activity,
                    ZIndex.NEOPHYTE_SUMMARY.index,
                    ZIndex.NEOPHYTE_SUMMARY_LOADING.index
                )
            }

            7 -> {
                return NeophyteReportOccurrencesLayer(
                    activity,
                    ZIndex.NEOPHYTE_OCCURRENCE.index,
                    ZIndex.SELECTED_NEOPHYTE_OCCURRENCE.index
                )
            }

            8 -> {
                // Camera targets are tried in a fixed order, and the first that applies wins. For
                // example, with no active observation or survey, an active mission but the
                // PERIMETER layer hidden, and some visible missions, the camera moves to all
                // missions.
                val viewModel = activity.viewModel
                with(viewModel) {
                    if (canMoveToActiveObservation) {
                        moveToActiveObservation()
                    } else if (canMoveToActiveSurvey) {
                        moveToActiveSurvey()
                    } else if (activeMission != null &&
                        hasLayer(Layer.PERIMETER)
                    ) {
                        activeMission?.let { mission ->
                            val bounds = CoordinateBounds.Builder()

                            // The builder grows to enclose each perimeter geometry, so a perimeter
                            // made of several parts fits in one view.
                            mission.perimeter.forEach { geometry ->
                                bounds.include(geometry.bounds)
                            }

                            setCameraAction(
                                MapViewModel.cameraAction(
                                    bounds,
                                    CameraAction.AreaType.POLYGON
                                )
                            )
                        }
                    } else if (canMoveToAllObservations || canMoveToAllSurveys) {
                        moveToAllObservationsAndSurveys()
                    } else if (visibleMissions.isNotEmpty()) {
                        moveToAllMissions()
                    } else {
                        // This is the last fallback when nothing else applies; it uses
                        // AreaType.NONE, not the POLYGON type used for the perimeter.
                        setCameraAction(
                            CameraAction.Area(
                                MapViewModel.switzerlandBounds,
                                CameraAction.AreaType.NONE
                            )
                        )
                    }
                }
                // Actions return Unit so that the branch still satisfies the Any return type.
                return Unit
            }

            9 -> {
                val intent = Intent(
                    activity,
                    EnableLocationActivity::class.java
                )
                // The boolean goes under the key withNotificationPermission, and the launch goes
                // through the activity's enableGpsForTracklogAction launcher.
                intent.putExtra("withNotificationPermission", true)
                activity.enableGpsForTracklogAction.launch(intent)
                return Unit
            }

            else -> {
                // Any id outside 0 to 9, including a negative one, ends up here.
                return MapSourceLayer(activity)
            }
        }
    }
}
