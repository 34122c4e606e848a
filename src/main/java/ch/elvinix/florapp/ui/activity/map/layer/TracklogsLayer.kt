/*
 * Draws tracklogs on a Google map as polylines: the stored tracklogs in one colour and z-index,
 * the active one in another. update takes the full wanted state and redraws each part only when
 * its value differs from the one last passed.
 */
package ch.elvinix.florapp.ui.activity.map.layer

import android.content.Context

import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.activity.map.MapViewModel.State.Tracklog
import ch.elvinix.florapp.ui.activity.map.segment
import ch.elvinix.florapp.util.extension.toLatLng
import ch.elvinix.florapp.util.extension.toPx

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

internal class TracklogsLayer(
    context: Context,
    private val zIndex: Float,
    private val activeZIndex: Float,
) {

    private var tracklogs: List<Tracklog> = emptyList()
    private var activeTracklog: Tracklog? = null
    private var polylines: List<Polyline> = emptyList()
    private var activePolylines: List<Polyline> = emptyList()
    private val tracklogColor: Int = context.getColor(R.color.tracklog_old)
    private val activeTracklogColor: Int = context.getColor(R.color.tracklog)

    fun update(
        map: GoogleMap,
        tracklogs: List<Tracklog>,
        activeTracklog: Tracklog?,
    ) {
        if (this.tracklogs != tracklogs) {
            this.tracklogs = tracklogs
            // segment() splits each tracklog, and each segment becomes its own polyline. Inside
            // also, polylines still holds the previous list because the field is assigned only
            // after also returns, so the new lines are added before the old ones are removed.
            polylines = tracklogs.flatMap { tracklog ->
                tracklog.locations
                    .segment()
                    .map { segment ->
                        map.addPolyline(PolylineOptions()
                            .color(tracklogColor)
                            .width(3.toPx())
                            .zIndex(zIndex)
                            .addAll(segment.locations.map { it.toLatLng() })
                        )
                    }
            }.also { _ -> polylines.forEach { it.remove() } }
        }
        if (this.activeTracklog != activeTracklog) {
            this.activeTracklog = activeTracklog
            // also passes the previous active lines on to forEach after its block runs, so they
            // are removed even when activeTracklog is now null; a non-null tracklog gets its fresh
            // polylines assigned first.
            activePolylines.also {
                if (activeTracklog != null) {
                    activePolylines = activeTracklog.locations.segment().map { segment ->
                        map.addPolyline(PolylineOptions()
                            .color(activeTracklogColor)
                            .width(3.toPx())
                            .zIndex(activeZIndex)
                            .addAll(segment.locations.map { it.toLatLng() })
                        )
                    }
                }
            }.forEach { it.remove() }
        }
    }
}
