/*
 * Builds and holds the single cluster manager that groups mission markers on the map and forwards
 * their clicks to settable callbacks. createClusterManager creates the manager on the first call
 * and returns that same instance afterwards. Missions, items and polygons are held in public
 * fields for other code to read and replace.
 */
package ch.elvinix.florapp.ui.activity.map.layer

import android.content.Context
import android.os.Handler
import android.os.Looper

import ch.elvinix.florapp.ui.activity.map.MapViewModel
import ch.elvinix.florapp.ui.activity.map.MapViewModel.State.Mission
import ch.elvinix.florapp.ui.activity.map.MissionClusterRenderer
import ch.elvinix.florapp.ui.activity.map.MissionClusterRenderer.MissionItem

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.NonHierarchicalViewBasedAlgorithm
import com.google.maps.android.collections.MarkerManager

class MissionsLayer(
    context: Context,
    private val markerManager: MarkerManager,
    val zIndex: Float,
    private val activeZIndex: Float,
    private val clusterZIndex: Float,
) {
    val handler = Handler(Looper.getMainLooper())
    private val applicationContext = context.applicationContext

    var missions: List<Mission> = emptyList()
    var flashInventoryPerimeters: List<MapViewModel.State.FlashInventoryPerimeter> = emptyList()

    var missionItems: List<MissionItem> = emptyList()
    var flashInventoryPolygons: List<Polygon> = emptyList()

    private var clusterManager: ClusterManager<MissionItem>? = null

    var onMissionClick: ((Mission) -> Unit)? = null
    var onMissionClusterClick: ((List<Mission>) -> Unit)? = null

    /**
     * Only the map from the first call is used. Later calls return the stored manager unchanged,
     * whatever map they pass.
     */
    fun createClusterManager(map: GoogleMap): ClusterManager<MissionItem> {
        val displayMetrics = applicationContext.resources.displayMetrics

        return clusterManager ?: ClusterManager<MissionItem>(
            applicationContext,
            map,
            markerManager
        )
            .apply {
                // Clustering is computed for a view the size of the screen in pixels, read from
                // the application's display metrics.
                algorithm = NonHierarchicalViewBasedAlgorithm(
                    displayMetrics.widthPixels,
                    displayMetrics.heightPixels
                )
                renderer =
                    MissionClusterRenderer(applicationContext, map, this, clusterZIndex, zIndex, activeZIndex)
                // Callbacks are read at click time, so they may be set after the manager is built.
                // Returning true consumes the click, and the click is consumed even when no
                // callback is set.
                setOnClusterClickListener {
                    onMissionClusterClick?.let { callback ->
                        callback(it.items.map(MissionItem::mission))
                    }
                    true
                }
                setOnClusterItemClickListener {
                    onMissionClick?.invoke(it.mission)
                    true
                }
            }
            .also { clusterManager = it }
    }
}
