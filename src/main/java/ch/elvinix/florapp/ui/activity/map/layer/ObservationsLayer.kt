/*
 * Sets up clustering for observation markers on a Google map and passes observation clicks on
 * through three optional callbacks. createClusterManager builds one ClusterManager on its first
 * call and returns that same instance afterwards. It wires the manager's algorithm, renderer and
 * listeners so that each click reaches the matching callback.
 */
package ch.elvinix.florapp.ui.activity.map.layer

import android.content.Context

import ch.elvinix.florapp.ui.activity.map.MapViewModel.State.InternalObservation
import ch.elvinix.florapp.ui.activity.map.ObservationsClusterRenderer
import ch.elvinix.florapp.ui.activity.map.ObservationsClusterRenderer.ObservationItem

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.NonHierarchicalViewBasedAlgorithm
import com.google.maps.android.collections.MarkerManager

internal class ObservationsLayer(
    context: Context,
    private val markerManager: MarkerManager,
    private val zIndex: Float,
    val activeZIndex: Float,
    private val clusterZIndex: Float,
) {

    private val applicationContext = context.applicationContext
    /**
     * Cached by createClusterManager; once it is set, the map passed on later calls is ignored.
     */
    private var clusterManager: ClusterManager<ObservationItem>? = null
    var observations: List<InternalObservation> = emptyList()
    var markers: List<Marker> = emptyList()
    var items: List<ObservationItem> = emptyList()
    val activeObservationDescriptor: BitmapDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)

    var onObservationClick: ((InternalObservation) -> Unit)? = null
    var onObservationClusterClick: ((List<InternalObservation>) -> Unit)? = null
    var onObservationsInfoWindowClick: ((InternalObservation) -> Unit)? = null

    fun createClusterManager(map: GoogleMap): ClusterManager<ObservationItem> {
        return clusterManager ?: run {
            val metrics = applicationContext.resources.displayMetrics
            ClusterManager<ObservationItem>(applicationContext, map, markerManager)
                .apply {
                    // Clusters only the items inside a view the size of the screen in pixels, read
                    // from the application context's display metrics.
                    algorithm = NonHierarchicalViewBasedAlgorithm(metrics.widthPixels, metrics.heightPixels)
                    renderer = ObservationsClusterRenderer(applicationContext, map, this, clusterZIndex, zIndex, activeZIndex).apply {
                        // Groups of two or more items are drawn as one cluster; a lone item is
                        // drawn as its own marker.
                        minClusterSize = 2
                    }
                    setOnClusterItemClickListener { item ->
                        onObservationClick?.invoke(item.observation)
                        // Returning false leaves the click unconsumed, so the map's default marker
                        // handling still runs; the cluster listener below does the same.
                        false
                    }
                    setOnClusterClickListener { cluster ->
                        onObservationClusterClick?.invoke(cluster.items.map{ it.observation })
                        false
                    }
                    setOnClusterItemInfoWindowClickListener { item ->
                        onObservationsInfoWindowClick?.invoke(item.observation)
                    }
                }
                .also { clusterManager = it }
        }
    }
}
