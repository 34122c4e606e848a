/*
 * Routes the result of each screen or dialog launched from the map back into the map's view model,
 * with the fixed classId picking the branch. Nearly every branch ignores the outcome unless it is
 * RESULT_OK, and the id-carrying branches also need a non-null id before reporting it through a
 * notify method. The filter branches store the returned filter in the view model's saved state and
 * switch on a matching layer when none is shown. They then persist the layer set and reload the
 * affected data before refreshing state. The final branch moves the camera to fit a returned
 * tracklog.
 */
package ch.elvinix.florapp.ui.activity.map

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.domain.model.ObservationId
import ch.elvinix.florapp.domain.model.SurveyId
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.ui.activity.mission.MissionActivity
import ch.elvinix.florapp.ui.activity.missionfilter.MissionFilterActivity
import ch.elvinix.florapp.ui.activity.species.SelectFilterSpeciesActivity
import ch.elvinix.florapp.ui.activity.species.SelectSpeciesActivity
import ch.elvinix.florapp.ui.activity.tracklogs.TracklogsActivity
import ch.elvinix.florapp.ui.dialog.EditTracklogDialog
import ch.elvinix.florapp.ui.dialog.SelectStartTracklogActionDialog
import ch.elvinix.florapp.util.Compat
import ch.elvinix.florapp.util.extension.toCoordinate
import java.util.EnumSet

/**
 * Handles the results of the map screen's activity launchers, selected by [classId].
 */
class MapActivityResultCallback(
    private val activity: MapActivity,
    private val classId: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (classId) {
            0 -> {
                val data = result.data
                val observationId =
                    if (data != null) SelectSpeciesActivity.observationId(data) else null
                // The id is read before the result code is checked, so a non-OK result that still
                // carries an id does nothing.
                if (result.resultCode == Activity.RESULT_OK) {
                    if (observationId != null) {
                        activity.viewModel.notifyObservationCreated(observationId)
                    }
                }
            }
            1 -> {
                val data = result.data
                val missionId = if (data != null) MissionActivity.missionId(data) else null
                if (result.resultCode == Activity.RESULT_OK) {
                    if (missionId != null) {
                        activity.viewModel.notifyMissionShown(missionId)
                    }
                }
            }
            2 -> {
                val data = result.data
                // A present intent without the "missionIds" extra yields an empty set, which is
                // still reported on RESULT_OK; only a missing intent suppresses the call.
                val missionIds = if (data != null) {
                    data.getIntArrayExtra("missionIds")?.map { MissionId(it) }?.toSet() ?: emptySet()
                } else null
                if (result.resultCode == Activity.RESULT_OK) {
                    if (missionIds != null) {
                        activity.viewModel.notifyMissionsShown(missionIds)
                    }
                }
            }
            3 -> {
                val data = result.data
                val observationId =
                    if (data != null) Compat.getSerializableValue(data, "observationId", ObservationId::class.java) else null
                if (result.resultCode == Activity.RESULT_OK) {
                    if (observationId != null) {
                        activity.viewModel.notifyObservationShown(observationId)
                    }
                }
            }
            4 -> {
                // This branch and the next carry no data; only the result code decides whether the
                // view model is notified.
                if (result.resultCode == Activity.RESULT_OK) {
                    activity.viewModel.notifyObservationsShown()
                }
            }
            5 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    activity.viewModel.notifySectorOccurrencesShown()
                }
            }
            6 -> {
                val data = result.data
                val surveyId =
                    if (data != null) Compat.getSerializableValue(data, "surveyId", SurveyId::class.java) else null
                // RESULT_FIRST_USER is accepted besides RESULT_OK, so either outcome from the
                // launched screen reports the survey as shown.
                if (result.resultCode == Activity.RESULT_OK || result.resultCode == Activity.RESULT_FIRST_USER) {
                    if (surveyId != null) {
                        activity.viewModel.notifySurveyShown(surveyId)
                    }
                }
            }
            7 -> {
                val data = result.data
                // Reports a creation like branch 0, but reads the id as a serializable
                // "observationId" extra instead of going through SelectSpeciesActivity.
                val observationId =
                    if (data != null) Compat.getSerializableValue(data, "observationId", ObservationId::class.java) else null
                if (result.resultCode == Activity.RESULT_OK) {
                    if (observationId != null) {
                        activity.viewModel.notifyObservationCreated(observationId)
                    }
                }
            }
            8 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    activity.map.isMyLocationEnabled = true
                }
            }
            9 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    with(activity.viewModel.tracklogManager) {
                        // An active tracklog that is not self-assigned leads to the dialog for
                        // choosing a start action first. With no active tracklog, or a
                        // self-assigned one, a freshly created tracklog goes straight to the edit
                        // dialog.
                        if (activeTracklog.value != null && !selfAssigned.value) {
                            activity.selectStartTracklogActionAction.launch(
                                SelectStartTracklogActionDialog()
                            )
                        } else {
                            activity.editNewTracklogAction.launch(
                                EditTracklogDialog(activity.viewModel.createNewTracklog())
                            )
                        }
                    }
                }
            }
            10 -> {
                val data = result.data
                if (result.resultCode == Activity.RESULT_OK && data != null) {
                    val filter = MissionFilterActivity.filter(data)
                    activity.viewModel.apply {
                        savedState["missionFilter"] = filter
                        // Both mission layers are added only when neither is shown; if either is
                        // already on, the layers stay as they are and only the data reloads.
                        if (Layer.MISSIONS !in selectedLayers &&
                            Layer.FLASH_INVENTORIES !in selectedLayers
                        ) {
                            selectedLayers += listOf(
                                Layer.MISSIONS,
                                Layer.FLASH_INVENTORIES
                            )
                            // EnumSet.copyOf throws on an empty collection that is not itself an
                            // EnumSet, hence the noneOf branch.
                            Preferences.instance(application).mapLayers =
                                if (selectedLayers.isEmpty()) EnumSet.noneOf(Layer::class.java)
                                else EnumSet.copyOf(selectedLayers)
                            updateLayers()
                        }
                        // Runs whether or not a layer was added, so a changed filter always
                        // reloads missions before the state refresh.
                        updateMissions()
                        updateState()
                    }
                }
            }
            11 -> {
                val data = result.data
                if (result.resultCode == Activity.RESULT_OK && data != null) {
                    activity.viewModel.apply {
                        val species = SelectSpeciesActivity.species(data)
                        savedState["neophyteFilter"] = species
                        // If either neophyte layer is already shown nothing is added; otherwise
                        // only the summaries layer is switched on, yet both summaries and
                        // occurrences reload below.
                        if (Layer.NEOPHYTE_SUMMARIES !in selectedLayers &&
                            Layer.NEOPHYTE_OCCURRENCES !in selectedLayers
                        ) {
                            selectedLayers += Layer.NEOPHYTE_SUMMARIES
                            Preferences.instance(application).mapLayers =
                                if (selectedLayers.isEmpty()) EnumSet.noneOf(Layer::class.java)
                                else EnumSet.copyOf(selectedLayers)
                            updateLayers()
                        }
                        updateNeophyteReportSummaries()
                        updateNeophyteReportOccurrences()
                        updateState()
                    }
                }
            }
            12 -> {
                val data = result.data
                if (result.resultCode == Activity.RESULT_OK && data != null) {
                    activity.viewModel.apply {
                        val species = SelectFilterSpeciesActivity.species(data)
                        savedState["observationFilter"] = species
                        // Only the observations layer is checked and added here; presence areas
                        // reload after the filter is stored, whether or not the layer changed.
                        if (Layer.OBSERVATIONS !in selectedLayers) {
                            selectedLayers += Layer.OBSERVATIONS
                            Preferences.instance(application).mapLayers =
                                if (selectedLayers.isEmpty()) EnumSet.noneOf(Layer::class.java)
                                else EnumSet.copyOf(selectedLayers)
                            updateLayers()
                        }
                        updatePresenceAreas()
                        updateState()
                    }
                }
            }
            else -> {
                // Catches every other classId; the result code is not checked, so any returned
                // tracklog with an id is acted on.
                val data = result.data
                val tracklog = if (data != null) TracklogsActivity.tracklog(data) else null
                if (tracklog != null) {
                    val tracklogId = tracklog.id
                    if (tracklogId != null) {
                        activity.viewModel.apply {
                            // Looks the id up in the loaded tracklogs first and falls back to the
                            // active tracklog only when its id matches; an id found in neither
                            // leaves the map unchanged.
                            val selected =
                                (tracklogs.find { it.id == tracklogId }
                                    ?: activeTracklog?.takeIf { it.id == tracklogId })
                            if (selected != null) {
                                // updateState runs only when the layer had to be switched on,
                                // while the camera move below happens either way.
                                if (Layer.TRACKLOG !in selectedLayers) {
                                    selectedLayers += Layer.TRACKLOG
                                    updateLayers()
                                    updateState()
                                }

                                // Builds bounds around every recorded location of the tracklog, so
                                // points at two opposite corners give the box spanning them, and
                                // tags the request with the POLYGON area type.
                                setCameraAction(MapViewModel.cameraAction(
                                    CoordinateBounds.Builder().apply {
                                        selected.locations.forEach {
                                            include(it.toCoordinate())
                                        }
                                    },
                                    MapViewModel.CameraAction.AreaType.POLYGON
                                ))
                            }
                        }
                    }
                }
            }
        }
    }
}
