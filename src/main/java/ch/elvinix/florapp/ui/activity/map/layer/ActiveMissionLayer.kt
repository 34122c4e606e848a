/*
 * Keeps the map drawing for an active mission in step with the latest state: a perimeter, a
 * sampling area and a set of known-location markers. Each call to update compares every input with
 * the copy stored from the previous call and rebuilds only the parts that differ, so passing equal
 * data again leaves the map untouched. Icons are built once at construction and reused by every
 * update. The z-indexes passed in decide how the perimeter, sampling area and markers stack.
 */
package ch.elvinix.florapp.ui.activity.map.layer

import android.content.Context
import android.graphics.Color

import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.missions.GeometryObject
import ch.elvinix.florapp.ui.activity.map.MapViewModel.State.KnownLocation
import ch.elvinix.florapp.ui.activity.map.MapViewModel.State.KnownLocationType
import ch.elvinix.florapp.util.Util
import ch.elvinix.florapp.util.extension.toLatLng
import ch.elvinix.florapp.util.extension.toPx

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.collections.MarkerManager

class ActiveMissionLayer(
    context: Context,
    private val perimeterZIndex: Float,
    private val samplingAreaZIndex: Float,
    private val knownLocationZIndex: Float,
    private val selectedKnownLocationZIndex: Float,
) {
    /**
     * Last perimeter passed to update, kept only to detect changes. Its drawn geometry lives in
     * perimeterGeometry, which is null whenever the perimeter is null.
     */
    private var perimeter: List<GeometryObject>? = null
    private var perimeterGeometry: MissionGeometry? = null

    private var samplingArea: List<GeometryObject>? = null
    private var samplingAreaGeometry: MissionGeometry? = null

    private var knownLocations: List<KnownLocation> = emptyList()
    /**
     * Holds exactly the markers added for knownLocations, so they can all be removed on the next
     * change.
     */
    private var knownLocationMarkers: List<Marker> = emptyList()

    /**
     * Point icons for the perimeter and sampling area are sized 12, and known-location icons 20,
     * each passed through toPx().
     */
    private val perimeterPointDescriptor = Util.getBitmapDescriptorFromVectorDrawable(
        context,
        R.drawable.perimeter_point,
        12.toPx(),
        12.toPx()
    )
    private val samplingAreaPointDescriptor = Util.getBitmapDescriptorFromVectorDrawable(
        context,
        R.drawable.sampling_area_point,
        12.toPx(),
        12.toPx()
    )
    private val knownLocationDescriptor = Util.getBitmapDescriptorFromVectorDrawable(
        context,
        R.drawable.known_place,
        20.toPx(),
        20.toPx()
    )
    private val knownLocationSelectedDescriptor = Util.getBitmapDescriptorFromVectorDrawable(
        context,
        R.drawable.known_place_selected,
        20.toPx(),
        20.toPx()
    )
    private val knownLocationNotPresentDescriptor = Util.getBitmapDescriptorFromVectorDrawable(
        context,
        R.drawable.known_place_not_present,
        20.toPx(),
        20.toPx()
    )
    private val knownLocationNotPresentSelectedDescriptor =
        Util.getBitmapDescriptorFromVectorDrawable(
            context,
            R.drawable.known_place_not_present_selected,
            20.toPx(),
            20.toPx()
        )
    private val knownLocationUncertainDescriptor = Util.getBitmapDescriptorFromVectorDrawable(
        context,
        R.drawable.known_place_uncertain,
        20.toPx(),
        20.toPx()
    )
    private val knownLocationUncertainSelectedDescriptor =
        Util.getBitmapDescriptorFromVectorDrawable(
            context,
            R.drawable.known_place_uncertain_selected,
            20.toPx(),
            20.toPx()
        )

    fun update(
        map: GoogleMap,
        markerCollection: MarkerManager.Collection,
        perimeter: List<GeometryObject>?,
        samplingArea: List<GeometryObject>?,
        knownLocations: List<KnownLocation>,
    ) {
        // A changed perimeter, including a change to or from null, removes the old geometry before
        // drawing the new one. A null perimeter leaves nothing drawn.
        if (this.perimeter != perimeter) {
            this.perimeter = perimeter
            perimeterGeometry?.remove()
            perimeterGeometry = perimeter?.let {
                map.create(
                    it,
                    Color.YELLOW,
                    5.toPx(),
                    perimeterPointDescriptor,
                    perimeterZIndex
                )
            }
        }

        // Follows the same rule as the perimeter, drawn red with a thinner stroke and its own
        // z-index.
        if (this.samplingArea != samplingArea) {
            this.samplingArea = samplingArea
            samplingAreaGeometry?.remove()
            samplingAreaGeometry = samplingArea?.let {
                map.create(
                    it,
                    Color.RED,
                    3.toPx(),
                    samplingAreaPointDescriptor,
                    samplingAreaZIndex
                )
            }
        }

        // List equality compares element by element, so a change in any one location, such as its
        // selected flag, rebuilds every marker.
        if (this.knownLocations != knownLocations) {
            this.knownLocations = knownLocations
            // The old markers are kept aside and removed only after the new ones have been added.
            val lastMarkers = knownLocationMarkers
            knownLocationMarkers = knownLocations.mapNotNull { knownLocation ->
                val descriptor = when (knownLocation.type) {
                    KnownLocationType.PRESENT -> {
                        if (knownLocation.selected) knownLocationSelectedDescriptor else knownLocationDescriptor
                    }

                    KnownLocationType.UNCERTAIN -> {
                        if (knownLocation.selected) knownLocationUncertainSelectedDescriptor else knownLocationUncertainDescriptor
                    }

                    KnownLocationType.NOT_PRESENT -> {
                        if (knownLocation.selected) knownLocationNotPresentSelectedDescriptor else knownLocationNotPresentDescriptor
                    }
                }
                // mapNotNull drops any location for which addMarker returns null, so
                // knownLocationMarkers can be shorter than knownLocations.
                markerCollection.addMarker(
                    MarkerOptions()
                        .position(knownLocation.coordinate.toLatLng())
                        .icon(descriptor)
                        .zIndex(if (knownLocation.selected) selectedKnownLocationZIndex else knownLocationZIndex)
                )?.apply {
                    // The KnownLocation is attached as the tag, so code holding only the Marker
                    // can read back which location it shows.
                    tag = knownLocation
                }
            }
            lastMarkers.forEach { it.remove() }
        }
    }
}
