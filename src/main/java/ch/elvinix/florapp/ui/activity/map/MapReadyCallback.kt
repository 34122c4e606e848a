/*
 * Configures the Google map once it is ready and wires it to the map activity: padding below the
 * toolbar, camera and click listeners, marker handling and view-model observers. Each time the
 * camera stops, the visible region, zoom and view width in dp are copied into MapViewModel. The
 * overlays are recomputed only when one of those changed, while the observation and mission
 * clusters are refreshed on every stop. Camera actions and the request to enable location start
 * only after the map container has been laid out.
 */
package ch.elvinix.florapp.ui.activity.map

import android.content.Intent
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.activity.enablelocation.EnableLocationActivity
import ch.elvinix.florapp.util.extension.toCoordinate
import ch.elvinix.florapp.util.extension.toCoordinateBounds
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.maps.android.collections.MarkerManager
import kotlin.math.roundToInt

internal class MapReadyCallback(
    private val activity: MapActivity,
) : OnMapReadyCallback {
    override fun onMapReady(googleMap: GoogleMap) {
        googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID

        googleMap.uiSettings.isMapToolbarEnabled = false

        // The camera listeners read activity.map, which this method assigns further down, before
        // it returns.
        googleMap.setOnCameraIdleListener {
            val viewModel = activity.viewModel
            val visibleRegion = activity.map.projection.visibleRegion
            val zoom = activity.map.cameraPosition.zoom
            // Width in dp is pixels divided by the system density, rounded; for example 1080 px at
            // density 2.625 gives 411.43, so 411. It is 0 while the fragment has no view.
            val viewWidthDp = activity.mapFragment.view?.let { mapContainer ->
                (mapContainer.width / Resources.getSystem().displayMetrics.density).roundToInt()
            } ?: 0
            val application = viewModel.application
            // When the region, zoom and width are all unchanged, the overlay rebuild is skipped
            // and only reclustering below runs.
            if (viewModel.visibleRegion != visibleRegion || viewModel.zoom != zoom
                || viewModel.viewWidthDp != viewWidthDp
            ) {
                // The neophyte layers change what they draw at zoom level 17
                val zoomedIn = viewModel.zoom < 17.0f && zoom >= 17.0f
                // Both flags compare the stored zoom with the new one, so they must be computed
                // before viewModel.zoom is overwritten. For example, going from 16.5 to 17.2 sets
                // zoomedIn.
                val zoomedOut = viewModel.zoom >= 17.0f && zoom < 17.0f
                viewModel.visibleRegion = visibleRegion
                viewModel.zoom = zoom
                viewModel.viewWidthDp = viewWidthDp
                // Crossing below 17 with neophyte summaries shown yields the summaries hint.
                // Crossing to 17 or above while occurrences can be drawn yields the occurrences
                // hint. Otherwise there is no hint.
                val hint = if (zoomedOut && viewModel.hasLayer(Layer.NEOPHYTE_SUMMARIES) && viewModel.zoom < 17.0f) {
                    application.getString(R.string.map_neophyte_summaries_visible_hint)
                } else if (zoomedIn && viewModel.canDrawNeophyteReportOccurrences) {
                    application.getString(R.string.map_neophyte_occurrences_visible_hint)
                } else {
                    null
                }
                viewModel.updateGridLines()
                viewModel.updatePresenceAreas()
                viewModel.updateOccurrenceSectorAreas()
                viewModel.updateFlashInventoryPerimeters()
                viewModel.updateNeophyteReportSummaries()
                viewModel.updateNeophyteReportOccurrences()
                viewModel.updateState(hint = hint)
            }

            val observationsMap = activity.map
            // Observations are clustered within 30 at zoom 16 or more and within 50 below that.
            // onCameraIdle then reclusters for the new camera.
            val clusterManager = activity.observationsLayer.createClusterManager(observationsMap)
            // Cluster observations within a smaller distance when zoomed in
            clusterManager.algorithm.setMaxDistanceBetweenClusteredItems(
                if (observationsMap.cameraPosition.zoom >= 16.0f) 30 else 50
            )
            clusterManager.onCameraIdle()
            activity.missionsLayer.createClusterManager(activity.map).onCameraIdle()
        }
        googleMap.setOnCameraMoveListener {
            // The location editor follows the map centre while the camera moves; camera target
            // and visible bounds are read from the map on every move.
            activity.locationEditorFragment.updatePositionAndBounds(
                activity.map.cameraPosition.target.toCoordinate(),
                activity.map.projection.visibleRegion.latLngBounds.toCoordinateBounds(),
            )
        }
        googleMap.setOnPolygonClickListener { polygon ->
            activity.onPolygonClick(polygon)
        }
        googleMap.setOnGroundOverlayClickListener { groundOverlay ->
            activity.onGroundOverlayClick(groundOverlay)
        }

        // GoogleMap padding shifts the map controls and the camera centre, so the top inset equals
        // the toolbar height.
        googleMap.setPadding(0, activity.toolbarFragment.height, 0, 0)
        // The padding is reapplied each time the toolbar is laid out again.
        activity.binding.toolbar.addOnLayoutChangeListener(ToolbarPaddingListener(googleMap, activity))

        // Marker clicks and info-window clicks for markers in this collection are routed to the
        // activity.
        activity.markerManager = MarkerManager(googleMap)
        activity.markerCollection = activity.markerManager.newCollection().apply {
            setOnMarkerClickListener(activity::onMarkerClick)
            setOnInfoWindowClickListener(activity::onInfoWindowClick)
        }

        activity.observationsLayer.onObservationClick = ObservationClickListener(activity)
        activity.observationsLayer.onObservationClusterClick = { activity.onObservationClusterClick(it) }
        activity.observationsLayer.onObservationClusterClick = activity::onObservationClusterClick
        activity.observationsLayer.onObservationsInfoWindowClick = activity::onObservationInfoWindowClick
        activity.missionsLayer.onMissionClick = MissionClickListener(activity)
        activity.missionsLayer.onMissionClusterClick = activity::onMissionClusterClick

        // The padding is set again on the main thread after the current message, reading the
        // toolbar height at that later point.
        Handler(Looper.getMainLooper()).post {
            googleMap.setPadding(0, activity.toolbarFragment.height, 0, 0)
        }

        // The map is stored before the state observer is registered, so observer-driven code and
        // the listeners above can read activity.map.
        activity.map = googleMap
        activity.viewModel.state.observe(activity, activity.viewModelStateObserver)

        // Wait for the map container to be laid out before handling camera actions
        activity.mapFragment.view?.let { mapContainer ->
            if (mapContainer.isLaidOut && !mapContainer.isLayoutRequested) {
                activity.viewModel.cameraAction.observe(activity, { cameraAction ->
                    activity.handleCameraAction(googleMap, cameraAction)
                })
                // The location activity is launched without the notification-permission step, and
                // its result goes to enableGpsAction's callback.
                activity.enableGpsAction.launch(Intent(activity, EnableLocationActivity::class.java).apply {
                    putExtra("withNotificationPermission", false)
                })
            } else {
                // The container is not measured yet, so MapLayoutListener receives the activity
                // and the map to act on a later layout. If the fragment has no view, neither path
                // runs.
                mapContainer.addOnLayoutChangeListener(MapLayoutListener(activity, googleMap))
            }
        }
    }
}
