package ch.elvinix.florapp.ui.activity.map.layer

import ch.elvinix.florapp.domain.model.missions.GeometryObject
import ch.elvinix.florapp.domain.model.missions.GeometryPoint
import ch.elvinix.florapp.domain.model.missions.GeometryPolygon
import ch.elvinix.florapp.domain.model.missions.GeometryPolyline
import ch.elvinix.florapp.util.extension.toLatLng
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions

/**
 * A mission's perimeter or sampling area as drawn on the map: its outlines, lines and point markers.
 */
class MissionGeometry(private val parts: List<() -> Unit>) {
    fun remove() {
        parts.forEach { it() }
    }
}

/**
 * Draws the geometries in one colour and line width, points with the given icon, all at one z-index.
 */
fun GoogleMap.create(
    geometries: List<GeometryObject>,
    color: Int,
    width: Float,
    pointDescriptor: BitmapDescriptor,
    zIndex: Float,
): MissionGeometry = MissionGeometry(geometries.map { geometry ->
    when (geometry) {
        is GeometryPolygon -> addPolygon(
            PolygonOptions().addAll(geometry.coordinates.map { it.toLatLng() })
                .strokeColor(color).strokeWidth(width).zIndex(zIndex)
        )::remove

        is GeometryPolyline -> addPolyline(
            PolylineOptions().addAll(geometry.coordinates.map { it.toLatLng() })
                .color(color).width(width).zIndex(zIndex)
        )::remove

        is GeometryPoint -> addMarker(
            MarkerOptions().position(geometry.coordinate.toLatLng())
                .icon(pointDescriptor).anchor(0.5f, 0.5f).zIndex(zIndex)
        )::remove

        else -> ({})
    }
})
