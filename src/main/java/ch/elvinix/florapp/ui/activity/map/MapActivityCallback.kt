/*
 * Adapts one target object to several callback interfaces used by the map screen: the androidx
 * state Observer, dialog results, marker and info-window clicks, ground-overlay clicks and a task
 * success listener. For every callback except onSuccess the target is cast to MapActivity;
 * onSuccess casts it to a one-argument function, so an instance only serves the callbacks its
 * target fits. onChanged redraws the map step by step. Each layer keeps the data it last drew and
 * rebuilds its shapes or markers only when the new state's data differs. At the end the whole
 * state is stored in activity.lastState. onDialogResult reads classId to pick which dialog's
 * Bundle to decode and which action or picker to launch next.
 */
package ch.elvinix.florapp.ui.activity.map

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.core.view.doOnNextLayout

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.OccurrenceSectorId
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.ui.activity.map.layer.MapSourceLayer
import ch.elvinix.florapp.ui.activity.map.layer.OccurrenceSectorAreasLayer
import ch.elvinix.florapp.ui.activity.missionfilter.MissionFilterActivity
import ch.elvinix.florapp.ui.activity.missions.MissionsSource
import ch.elvinix.florapp.ui.activity.species.SelectFilterSpeciesActivity
import ch.elvinix.florapp.ui.activity.species.SelectSpeciesActivity
import ch.elvinix.florapp.ui.common.dialog.DialogResult
import ch.elvinix.florapp.ui.common.dialog.DialogResultCallback
import ch.elvinix.florapp.ui.dialog.EditTracklogDialog
import ch.elvinix.florapp.ui.dialog.MessageDialog
import ch.elvinix.florapp.ui.dialog.NeophyteReportDetailsDialog
import ch.elvinix.florapp.ui.dialog.SelectGridDialog
import ch.elvinix.florapp.ui.dialog.SelectStartTracklogActionDialog
import ch.elvinix.florapp.ui.dialog.SelectStopTracklogActionDialog
import ch.elvinix.florapp.util.extension.toCoordinate
import ch.elvinix.florapp.util.extension.toCoordinateBounds
import ch.elvinix.florapp.util.extension.toLatLng
import ch.elvinix.florapp.util.extension.toPx
import androidx.lifecycle.Observer

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.tasks.OnSuccessListener

import kotlin.math.roundToInt

/**
 * classId is read only by onDialogResult (1, 2, 3, any other value). target must be a MapActivity
 * for every callback except onSuccess, which needs an (Any?) -> Unit; a mismatched target makes
 * the cast throw ClassCastException.
 */
class MapActivityCallback(private val classId: Int, private val target: Any) : DialogResultCallback, Observer<Any>, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, OnSuccessListener<Any?> {

    /**
     * A Loading state only shows the loader and returns. A Ready state updates the action bar,
     * toolbar, info panels and every map layer in turn. Any other State subclass throws
     * NoWhenBranchMatchedException. value must be a MapViewModel.State or the cast fails.
     */
    override fun onChanged(value: Any) {
        val activity = target as MapActivity
        val state = value as MapViewModel.State
        // Loading indicator
        if (state is MapViewModel.State.Loading) {
            activity.showLoadingState()
            return
        }

        // Ready…
        if (state !is MapViewModel.State.Ready) throw NoWhenBranchMatchedException()

        // Log
        val startTime = System.currentTimeMillis()

        // Map pin location changing
        val changingPosition = state.isChangingPosition

        // Update title and subtitle
        activity.supportActionBar?.title = state.title ?: activity.getString(R.string.map_title)
        activity.supportActionBar?.subtitle = state.subtitle

        // Show ready state, hide loading state
        activity.binding.loader.visibility = View.GONE
        activity.binding.map.visibility = View.VISIBLE

        // Update the toolbar
        activity.binding.toolbar.visibility = if (!changingPosition) View.VISIBLE else View.GONE
        activity.toolbarFragment.layers = state.layers
        activity.toolbarFragment.grids = state.grids
        activity.toolbarFragment.gridVisible = !state.gridHidden
        activity.toolbarFragment.canShowSwisstopoCopyright = state.mapSource != MapViewModel.State.MapSource.NATIVE
        activity.toolbarFragment.canAddObservation = state.canAddObservation
        activity.toolbarFragment.observationFilter = state.observationFilter
        activity.toolbarFragment.neophytesFilter = state.neophytesFilter
        activity.toolbarFragment.missionFilter = state.missionFilter
        activity.toolbarFragment.tracking = state.tracking

        // Mission info
        activity.missionInfoFragment.missionInfo = state.selectedMission

        // Known location info
        activity.knownLocationInfoFragment.knownLocation = state.selectedKnownLocation

        // Occurrence sector info
        activity.occurrenceSectorInfoFragment.occurrenceSector = state.selectedOccurrenceSector

        // Neophyte report occurrence info
        activity.binding.occurrenceInfo.occurrenceInfo = state.selectedNeophyteReportOccurrence
        // Caps the info panel at half the map height left over after the toolbar. For example, an
        // 1800 px map view with a 200 px toolbar gives (1800 - 200) / 2 = 800 px. The value is
        // null while the map fragment has no view.
        activity.binding.occurrenceInfo.maxHeight =
            activity.mapFragment.view?.let { (it.height - activity.toolbarFragment.height) / 2 }

        // Show or hide the location editor
        activity.binding.locationEditor.visibility = if (changingPosition) View.VISIBLE else View.GONE
        // The editor receives the current camera centre and visible bounds on every Ready state,
        // even while it is hidden.
        activity.locationEditorFragment.updatePositionAndBounds(
            activity.map.cameraPosition.target.toCoordinate(),
            activity.map.projection.visibleRegion.latLngBounds.toCoordinateBounds()
        )

        // Update options menu
        activity.invalidateOptionsMenu()

        // Update map source
        val mapSourceLayer = activity.mapSourceLayer
        val googleMap = activity.map
        val mapView = activity.mapFragment.requireView()
        // Overlays are swapped only when the source changes, so repeated states with the same
        // source keep the existing overlay and its loaded tiles.
        if (mapSourceLayer.source != state.mapSource) {
            mapSourceLayer.source = state.mapSource

            // Clear current overlay
            mapSourceLayer.overlay?.apply { remove() }
            // The overlay is reset to null before a new one is chosen, so the null check below
            // shows whether a tile source is active after this step.
            mapSourceLayer.overlay = null

            // Set a new tile provider depending on the current mapSource
            if (state.mapSource != MapViewModel.State.MapSource.NATIVE) {
                // SWISSTOPO_MAP uses the map tile provider. Any other non-native source uses the
                // photo tile provider.
                val tileProvider = if (state.mapSource == MapViewModel.State.MapSource.SWISSTOPO_MAP) mapSourceLayer.mapTileProvider else mapSourceLayer.photoTileProvider
                val options = TileOverlayOptions().apply {
                    visible(true)
                    fadeIn(true)
                    transparency(0f)
                    this.tileProvider(tileProvider)
                }
                // The base map is switched to MAP_TYPE_NONE so only the tiles show. The provider's
                // transparency is applied after adding, which replaces the 0 set in the options.
                // If addTileOverlay returns null, none of this runs and the native branch below
                // applies.
                mapSourceLayer.overlay = googleMap.addTileOverlay(options)?.apply {
                    transparency = tileProvider.transparency
                    googleMap.mapType = GoogleMap.MAP_TYPE_NONE
                    // Zoom range 6..21
                    googleMap.setMinZoomPreference(6f)
                    // The upper limit is 20.99999, so the camera stays strictly below zoom 21.
                    googleMap.setMaxZoomPreference(21 - 0.00001f)
                }
            }

            // If no overlay is used, let’s make some adjustments
            val watermark = MapSourceLayer.findGoogleWatermarkView(mapView)
            // Without an overlay the map falls back to the hybrid Google map with default zoom
            // limits and a half-transparent watermark. The watermark lookup can return null, hence
            // the safe calls.
            if (mapSourceLayer.overlay == null) {
                googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID
                googleMap.resetMinMaxZoomPreference()
                watermark?.visibility = View.VISIBLE
                watermark?.alpha = 0.5f
            }
            if (mapSourceLayer.overlay != null) {
                // The watermark is hidden whenever tiles cover the Google base map.
                watermark?.visibility = View.GONE
            }
        }

        // Update grid
        val gridLayer = activity.gridLayer
        val gridLines = state.gridLines
        val presenceAreas = state.presenceAreas
        // The grid is rebuilt in full whenever the line list differs. New polylines are added
        // before the old ones are removed, so the grid never shows up empty in between.
        if (gridLayer.gridLines != gridLines) {
            gridLayer.gridLines = gridLines
            val oldPolylines = gridLayer.gridPolylines
            val width = 1.5f.toPx()
            gridLayer.gridPolylines = gridLines.map { line ->
                googleMap.addPolyline(
                    PolylineOptions().addAll(listOf(line.start.toLatLng(), line.end.toLatLng()))
                        .color(Color.CYAN)
                        .width(width)
                        .zIndex(gridLayer.gridZIndex)
                )
            }
            oldPolylines.forEach { it.remove() }
        }
        if (gridLayer.presenceAreas != presenceAreas) {
            gridLayer.presenceAreas = presenceAreas
            // Presence areas are diffed by id. Old polygons are indexed by the Long id in their
            // tag and reused if their id is still present. New ids get a new polygon, and whatever
            // is left in the map afterwards is removed. For example, old ids {1, 2} and new ids
            // {2, 3} keep 2, add 3 and remove 1.
            val oldPolygonMap = gridLayer.presenceAreaPolygons.associateBy { it.tag as Long }.toMutableMap()
            gridLayer.presenceAreaPolygons = presenceAreas.map { presenceArea ->
                oldPolygonMap[presenceArea.id]?.also {
                    // Already exists, just keep the polygon
                    oldPolygonMap.remove(presenceArea.id)
                } ?: run {
                    googleMap.addPolygon(
                        PolygonOptions()
                            .addAll(presenceArea.coordinates.map { it.toLatLng() })
                            .strokeWidth(0f)
                            .fillColor(gridLayer.presenceAreaColor)
                            .zIndex(gridLayer.presenceAreaZIndex)
                    ).also {
                        // Storing the id in the tag is what lets the next diff match this polygon.
                        it.tag = presenceArea.id
                    }
                }
            }
            oldPolygonMap.values.forEach { polygon -> polygon.remove() }
        }

        // Update occurrence sector areas
        val occurrenceSectorAreasLayer = activity.occurrenceSectorAreasLayer
        val occurrenceSectorAreas = state.occurrenceSectorAreas
        if (occurrenceSectorAreasLayer.occurrenceSectorAreas != occurrenceSectorAreas) {
            occurrenceSectorAreasLayer.occurrenceSectorAreas = occurrenceSectorAreas
            System.currentTimeMillis()

            // Update
            val oldPolygonMap = occurrenceSectorAreasLayer.polygons.associateBy { it.tag as OccurrenceSectorId }.toMutableMap()
            // Uses the same keep/add/remove diff, keyed by OccurrenceSectorId. Because only the id
            // is compared, a kept polygon keeps the fill colour it was created with.
            occurrenceSectorAreasLayer.polygons = occurrenceSectorAreas.map { sector ->
                oldPolygonMap[sector.id]?.also {
                    // Already exists, just keep the polygon
                    oldPolygonMap.remove(sector.id)
                } ?: run {
                    // Color gradient between the start and end colors depending on the progress
                    val colorAlpha = sector.progress / 100f
                    val startColor = occurrenceSectorAreasLayer.occurrencesStartColor
                    val endColor = occurrenceSectorAreasLayer.occurrencesEndColor
                    // Blends each ARGB channel linearly by progress / 100, so progress 0 gives the
                    // start colour and 100 the end colour. For example, progress 25 with start red
                    // 0 and end red 200 gives 0 + 200 * 0.25 = 50.
                    val color = Color.argb(
                        (Color.alpha(startColor) + (Color.alpha(endColor) - Color.alpha(startColor)) * colorAlpha).roundToInt(),
                        (Color.red(startColor) + (Color.red(endColor) - Color.red(startColor)) * colorAlpha).roundToInt(),
                        (Color.green(startColor) + (Color.green(endColor) - Color.green(startColor)) * colorAlpha).roundToInt(),
                        (Color.blue(startColor) + (Color.blue(endColor) - Color.blue(startColor)) * colorAlpha).roundToInt(),
                    )

                    // Create and configure the polygon
                    googleMap.addPolygon(
                        PolygonOptions()
                            .addAll(sector.coordinates.map { it.toLatLng() })
                            .strokeWidth(0f)
                            .fillColor(color)
                            .clickable(true)
                            .zIndex(occurrenceSectorAreasLayer.zIndex)
                    ).also {
                        // The tag links the polygon to its sector for the next diff. Only these
                        // sector polygons are made clickable.
                        it.tag = sector.id
                    }
                }
            }

            // Remove unused polygons
            oldPolygonMap.values.forEach { polygon -> polygon.remove() }

            // Done
            System.currentTimeMillis()
            OccurrenceSectorAreasLayer::class.simpleName
            occurrenceSectorAreas.size
        }

        // Selected sector
        if (occurrenceSectorAreasLayer.selectedSector != state.selectedOccurrenceSector) {
            // The highlight is recreated whenever the selection changes: the old outline is
            // removed first, and a new yellow outline is drawn only if a sector is selected. A
            // null selection leaves no highlight.
            occurrenceSectorAreasLayer.selectedSector = state.selectedOccurrenceSector
            occurrenceSectorAreasLayer.selectedSectorPolygon?.remove()
            occurrenceSectorAreasLayer.selectedSectorPolygon = null
            state.selectedOccurrenceSector?.let { sector ->
                occurrenceSectorAreasLayer.selectedSectorPolygon = googleMap.addPolygon(
                    PolygonOptions()
                        .addAll(sector.coordinates.map { it.toLatLng() })
                        .strokeWidth(5.toPx())
                        .strokeColor(Color.YELLOW)
                        .zIndex(occurrenceSectorAreasLayer.selectedZIndex)
                )
            }
        }

        // Update observations
        val observationsLayer = activity.observationsLayer
        val observations = state.observations
        // Active observations become plain markers placed directly on the map. Inactive ones
        // become cluster items. In the active branch, mapNotNull drops the null result, so only
        // inactive observations reach the cluster manager.
        if (observationsLayer.observations != observations) {
            observationsLayer.observations = observations
            observationsLayer.markers.forEach { marker -> marker.remove() }
            // A cluster manager is obtained on every rebuild. The previous items are removed from
            // it before the new ones are added and clustered.
            val clusterManager = observationsLayer.createClusterManager(googleMap)
            val allMarkers = mutableListOf<Marker>()
            clusterManager.removeItems(observationsLayer.items)
            val allItems = observations.mapNotNull {
                if (it.isActive) {
                    val description = MarkerOptions()
                        .position(it.coordinate.toLatLng())
                        .title(it.name)
                        .snippet(it.description)
                        .icon(observationsLayer.activeObservationDescriptor)
                        .zIndex(observationsLayer.activeZIndex)
                    val marker = googleMap.addMarker(description)
                    // The observation is kept in the marker tag. The marker is collected only if
                    // addMarker returned one.
                    marker?.tag = it
                    marker?.let { allMarkers.add(it) }
                    null
                } else {
                    ObservationsClusterRenderer.ObservationItem(it)
                }
            }
            observationsLayer.items = allItems
            observationsLayer.markers = allMarkers
            clusterManager.addItems(allItems)
            clusterManager.cluster()
        }

        // Update surveys
        val surveysLayer = activity.surveysLayer
        val surveys = state.surveys
        // Surveys are redrawn in full on any change. Every old marker is removed, and one marker
        // per survey is added through markerCollection rather than directly on the map. Active
        // surveys get their own icon and z-index, and null markers are dropped.
        if (surveysLayer.surveys != surveys) {
            surveysLayer.surveys = surveys
            surveysLayer.markers.forEach { marker -> marker.remove() }
            surveysLayer.markers = surveys.mapNotNull { survey ->
                val description = MarkerOptions()
                    .position(survey.coordinate.toLatLng())
                    .title(survey.name)
                    .snippet(survey.description)
                    .icon(if (survey.isActive) surveysLayer.activeDescriptor else surveysLayer.descriptor)
                    .zIndex(if (survey.isActive) surveysLayer.activeZIndex else surveysLayer.zIndex)
                val marker = activity.markerCollection.addMarker(description)
                marker?.tag = survey
                marker
            }
        }

        // Update missions
        val missionsLayer = activity.missionsLayer
        val missions = state.missions
        val flashInventoryPolygons = state.flashInventoryPerimeters
        // Cluster animation is turned off while the mission items are replaced, so the new
        // clustering appears at once. The handler turns it back on 500 ms later.
        if (missionsLayer.missions != missions) {
            missionsLayer.missions = missions
            val clusterManager = missionsLayer.createClusterManager(googleMap)
            clusterManager.renderer.setAnimation(false)
            clusterManager.removeItems(missionsLayer.missionItems)
            val allItems = missions.map { MissionClusterRenderer.MissionItem(it) }
            missionsLayer.missionItems = allItems
            clusterManager.addItems(allItems)
            clusterManager.cluster()
            missionsLayer.handler.postDelayed({
                clusterManager.renderer.setAnimation(true)
            }, 500L)
        }
        if (missionsLayer.flashInventoryPerimeters != flashInventoryPolygons) {
            missionsLayer.flashInventoryPerimeters = flashInventoryPolygons
            // Flash-inventory perimeters use the same keep/add/remove diff, keyed by the MissionId
            // stored in each polygon's tag.
            val oldTags = missionsLayer.flashInventoryPolygons.associateBy { it.tag as MissionId }.toMutableMap()
            missionsLayer.flashInventoryPolygons = flashInventoryPolygons.map { perimeter ->
                oldTags[perimeter.id]?.also {
                    oldTags.remove(perimeter.id)
                } ?: run {
                    googleMap.addPolygon(
                        PolygonOptions()
                            .addAll(perimeter.coordinates.map { it.toLatLng() })
                            .strokeColor(Color.YELLOW)
                            .strokeWidth(5.toPx())
                            .zIndex(missionsLayer.zIndex)
                    ).also {
                        it.tag = perimeter.id
                    }
                }
            }
            oldTags.values.forEach { it.remove() }
        }

        // Update mission overlays
        val missionOverlaysLayer = activity.missionOverlaysLayer
        // These layers are handed their state data on every call, without the equality checks used
        // for the layers above.
        missionOverlaysLayer.update(googleMap, state.overlays)

        // Update active mission
        val activeMissionLayer = activity.activeMissionLayer
        activeMissionLayer.update(
            googleMap,
            activity.markerCollection,
            state.activeMissionPerimeter,
            state.activeMissionSamplingArea,
            state.activeMissionKnownLocations,
        )

        // Update neophyte map
        val neophyteReportSummariesLayer = activity.neophyteReportSummariesLayer
        neophyteReportSummariesLayer.update(
            googleMap,
            state.neophyteReportSummaries,
            state.neophyteReportSummaryLoading,
        )

        // Update neophyte report occurrences
        val neophyteReportOccurrencesLayer = activity.neophyteReportOccurrencesLayer
        val neophyteReportOccurrences = state.neophyteReportOccurrences
        // Neophyte report occurrences are rebuilt in full on change. The selected occurrence uses
        // the selected icon and z-index. The anchor (0.5, 0.5) centres the icon on the location.
        if (neophyteReportOccurrencesLayer.occurrences != neophyteReportOccurrences) {
            neophyteReportOccurrencesLayer.occurrences = neophyteReportOccurrences
            neophyteReportOccurrencesLayer.markers.forEach { marker -> marker.remove() }
            neophyteReportOccurrencesLayer.markers = neophyteReportOccurrences.mapNotNull { occurrence ->
                val description = MarkerOptions()
                    .position(occurrence.occurrence.location.toLatLng())
                    .icon(
                        if (occurrence.selected) neophyteReportOccurrencesLayer.selectedOccurrenceMarkerIcon
                        else neophyteReportOccurrencesLayer.occurrenceMarkerIcon
                    )
                    .zIndex(if (occurrence.selected) neophyteReportOccurrencesLayer.selectedZIndex else neophyteReportOccurrencesLayer.zIndex)
                    .anchor(0.5f, 0.5f)
                val marker = activity.markerCollection.addMarker(description)
                marker?.tag = occurrence
                marker
            }
        }

        // Update tracklogs
        val tracklogsLayer = activity.tracklogsLayer
        tracklogsLayer.update(googleMap, state.tracklogs, state.activeTracklog)

        // Show the neophyte report details dialog
        state.neophyteReportDetails?.let {
            // Any open dialog is dismissed first. The new dialog is then stored as activeDialog so
            // the next dialog can dismiss it in turn. The details are copied into an ArrayList so
            // they fit in the argument Bundle.
            activity.activeDialog?.dismiss()
            val dialog = NeophyteReportDetailsDialog()
            dialog.arguments = bundleOf("details" to ArrayList(it))
            dialog.show(activity.supportFragmentManager, null)
            activity.activeDialog = dialog
        }

        // Show the transient error message
        state.error?.let {
            // Follows the same dismiss-then-replace pattern as the details dialog, so at most one
            // dialog tracked through activeDialog is shown at a time.
            activity.activeDialog?.dismiss()
            val dialog = MessageDialog(activity.getString(R.string.error), it.codeVerifier, it.codeChallenge)
            dialog.show(activity.supportFragmentManager, null)
            activity.activeDialog = dialog
        }

        // Show the transient toast message
        state.toast?.let {
            Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
        }

        // Show the hint that explains how the map works the first time it is displayed
        if (activity.lastState == null) {
            val decorView = activity.window.decorView
            if (!decorView.isLaidOut || decorView.isLayoutRequested) {
                decorView.doOnNextLayout {
                    activity.showUsageHints(state)
                }
            } else {
                activity.showUsageHints(state)
            }
        }

        // Store current state for comparison by the next call
        activity.lastState = state

        // Done
        Log.i(MapActivity.TAG, "showReadyState in ${System.currentTimeMillis() - startTime} ms")

    }

    /**
     * classId selects which dialog answered. result carries the result code and the result
     * Bundle. A non-OK code or a null Bundle does nothing.
     */
    override fun onDialogResult(result: DialogResult) {
        // When target is not a MapActivity the cast fails before any branch runs.
        val activity = target as MapActivity
        when (classId) {
            // Case 1 reads a tracklog from the grid dialog's Bundle and starts it right away.
            1 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    result.data?.apply {
                        val tracklog = SelectGridDialog.tracklog(this)
                        activity.viewModel.tracklogManager.startNewTracklog(tracklog)
                    }
                }
            }
            // Case 2 reads a filter type from the Bundle. Each type launches its own picker
            // through a result launcher the activity already holds.
            2 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    result.data?.apply {
                        val filter = SelectGridDialog.filter(this)
                        when (filter) {
                            MapFilterType.OBSERVATIONS -> {
                                // Only species present among the current observations are offered.
                                // The set removes duplicates, and the ids are passed as an int
                                // array.
                                val species = activity.viewModel.observations.map { it.observation.species }.toSet()
                                val intent = Intent(activity, SelectFilterSpeciesActivity::class.java)
                                intent.putExtra("speciesIds", species.map { it.id.value.toInt() }.toIntArray())
                                activity.selectObservationFilterAction.launch(intent)
                            }
                            MapFilterType.NEOPHYTES -> {
                                val preferences = Preferences.instance(activity)
                                val speciesGroups = DependencyProvider.domainService(activity).speciesGroups()
                                val allSpeciesGroupIds = speciesGroups.map { it.id }.toSet()
                                // Takes species from all species groups, limited to the reference
                                // set stored in preferences, and keeps only invasive neophytes.
                                val speciesIds = DependencyProvider.domainService(activity).species(preferences.references, allSpeciesGroupIds).filter { it.invasiveNeophyte }
                                // Every neophyte found is passed as preselected to the species
                                // picker.
                                val selected = List(speciesIds.size) { speciesIds[it].id }
                                val intent = SelectSpeciesActivity.intent(activity, ArrayList(selected))
                                activity.selectNeophytesFilterAction.launch(intent)
                            }
                            MapFilterType.MISSIONS -> {
                                activity.selectMissionFilterAction.launch(
                                    MissionFilterActivity.intent(activity, activity.viewModel.missionFilter, MissionsSource.AllMissions)
                                )
                            }
                        }
                    }
                }
            }
            // Case 3 handles the start-tracklog choice. CONTINUE resumes tracking; NEW creates a
            // tracklog in the view model and opens the edit dialog for it.
            3 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    result.data?.apply {
                        when (SelectStartTracklogActionDialog.action(this)) {
                            SelectStartTracklogActionDialog.Action.CONTINUE -> {
                                activity.viewModel.tracklogManager.resumeTracklog()
                            }
                            SelectStartTracklogActionDialog.Action.NEW -> {
                                val tracklog = activity.viewModel.createNewTracklog()
                                activity.editNewTracklogAction.launch(EditTracklogDialog(tracklog))
                            }
                        }
                    }
                }
            }
            else -> {
                // Any other classId is treated as the stop-tracklog dialog. PAUSE stops the
                // tracking service, while STOP closes the active tracklog.
                if (result.resultCode == Activity.RESULT_OK) {
                    result.data?.apply {
                        when (SelectStopTracklogActionDialog.action(this)) {
                            SelectStopTracklogActionDialog.Action.PAUSE -> {
                                activity.viewModel.tracklogManager.stopService()
                            }
                            SelectStopTracklogActionDialog.Action.STOP -> {
                                activity.viewModel.tracklogManager.closeActiveTracklog()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only overlays tagged with a neophyte report summary react; other tags are ignored. The
     * summary is looked up again in the view model by location, so the current summary is
     * selected, or null if none matches.
     */
    fun onGroundOverlayClick(groundOverlay: GroundOverlay) {
        val activity = target as MapActivity
        when (val tag = groundOverlay.tag) {
            is MapViewModel.State.InternalNeophyteReportSummaryInfo -> {
                val summary = activity.viewModel.neophyteReportSummaries.find { it.summary.location == tag.summary.location }?.summary
                activity.viewModel.selectNeophyteReportSummary(summary)
            }
        }
    }

    /**
     * Forwards the click unchanged to the activity.
     */
    override fun onInfoWindowClick(marker: Marker) {
        (target as MapActivity).onInfoWindowClick(marker)
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // The activity's return value goes back to the map. Returning true consumes the click and
        // skips the map's default marker behaviour.
        return (target as MapActivity).onMarkerClick(marker)
    }

    /**
     * Here target must be a function. The result, possibly null, is passed through unchanged.
     */
    override fun onSuccess(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        (target as (Any?) -> Unit).invoke(result)
    }

}
