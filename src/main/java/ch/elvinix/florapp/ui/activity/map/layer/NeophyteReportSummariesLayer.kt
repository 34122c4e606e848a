/*
 * Draws neophyte report summaries on a Google map as clickable ground overlays, one per summary
 * location, each with an icon chosen by its summary type. A second overlay, a rotating spinner,
 * marks a location that is being loaded. Callers pass the full wanted state to update on every
 * change. The layer compares the summary list with the one it last drew, keeps overlays whose
 * location is still present, adds new ones and removes the rest. The spinner overlay is created on
 * the first update and afterwards only moved, resized, shown or hidden, while loadingAnimator
 * turns it.
 */
package ch.elvinix.florapp.ui.activity.map.layer

import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.LinearInterpolator

import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.NeophyteReportSummaryType
import ch.elvinix.florapp.ui.activity.map.MapViewModel.State.InternalNeophyteReportSummaryInfo
import ch.elvinix.florapp.util.Util.getBitmapDescriptorFromVectorDrawable
import ch.elvinix.florapp.util.extension.LatLngZero
import ch.elvinix.florapp.util.extension.toLatLng

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions

internal class NeophyteReportSummariesLayer(
    context: Context,
    private val zIndex: Float,
    private val loadingZIndex: Float,
) {

    /**
     * Last list passed to update; compared by equality so overlays are rebuilt only when the list
     * actually changed.
     */
    private var summaries: List<InternalNeophyteReportSummaryInfo> = emptyList()
    /**
     * Overlays currently on the map, each tagged with the InternalNeophyteReportSummaryInfo it was
     * created for; update reads that tag back to match overlays by location.
     */
    private var overlays: List<GroundOverlay> = emptyList()
    private var loadingOverlay: GroundOverlay? = null
    private val loadingBitmap = getBitmapDescriptorFromVectorDrawable(context, R.drawable.loading_spinner)
    /**
     * On each frame sets the spinner's bearing to a value between 0 and 360, one full turn per
     * 1000 ms, repeating until update cancels it; frames do nothing while loadingOverlay is still
     * null.
     */
    val loadingAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener { animation ->
            loadingOverlay?.bearing = animation.getAnimatedValue() as Float
        }
    }
    /**
     * Each bitmap is built once here and shared by every overlay of the same type.
     */
    private val neophyteReportSummaryIcons = mapOf(
        NeophyteReportSummaryType.NONE to getBitmapDescriptorFromVectorDrawable(context, R.drawable.report_none),
        NeophyteReportSummaryType.CONTROL to getBitmapDescriptorFromVectorDrawable(context, R.drawable.report_control),
        NeophyteReportSummaryType.STABLE_OR_INCREASING to getBitmapDescriptorFromVectorDrawable(context, R.drawable.report_stable_or_increasing),
        NeophyteReportSummaryType.DECREASING to getBitmapDescriptorFromVectorDrawable(context, R.drawable.report_decreasing),
        NeophyteReportSummaryType.ERADICATED to getBitmapDescriptorFromVectorDrawable(context, R.drawable.report_eradicated),
        NeophyteReportSummaryType.MIXED to getBitmapDescriptorFromVectorDrawable(context, R.drawable.report_mixed),
        NeophyteReportSummaryType.OBSERVATIONS to getBitmapDescriptorFromVectorDrawable(context, R.drawable.report_observations),
        NeophyteReportSummaryType.OBSERVATIONS_CONTROL to getBitmapDescriptorFromVectorDrawable(context, R.drawable.report_observations_control),
        NeophyteReportSummaryType.OBSERVATIONS_STABLE_OR_INCREASING to getBitmapDescriptorFromVectorDrawable(context, R.drawable.report_observations_stable_or_increasing),
        NeophyteReportSummaryType.OBSERVATIONS_DECREASING to getBitmapDescriptorFromVectorDrawable(context, R.drawable.report_observations_decreasing),
        NeophyteReportSummaryType.OBSERVATIONS_ERADICATED to getBitmapDescriptorFromVectorDrawable(context, R.drawable.report_observations_eradicated),
        NeophyteReportSummaryType.OBSERVATIONS_MIXED to getBitmapDescriptorFromVectorDrawable(context, R.drawable.report_observations_mixed),
    )

    fun update(
        map: GoogleMap,
        summaries: List<InternalNeophyteReportSummaryInfo>,
        loadingStatus: Coordinate?,
    ) {
        // Width and height in metres for every summary overlay and for the spinner, taken from the
        // first summary only; an empty list gives 0. For example, a resolution size of 50 makes
        // each overlay a 50 by 50 square centred on its location.
        val summaryResolution = summaries.firstOrNull()?.summary?.resolution?.size?.toFloat() ?: 0f

        if (this.summaries != summaries) {
            this.summaries = summaries
            // Indexes the current overlays by the location in their tag; entries still left after
            // the loop belong to locations that are no longer present.
            val overlaysByLocation = overlays.associateBy { (it.tag as InternalNeophyteReportSummaryInfo).summary.location }.toMutableMap()
            overlays = summaries.mapNotNull { info ->
                val summary = info.summary
                val overlay = overlaysByLocation[summary.location]

                // An overlay already at this location is reused and taken out of the index, so the
                // cleanup below leaves it alone; remove returns it, which makes it the value kept
                // by mapNotNull.
                if (overlay != null) {
                    overlaysByLocation.remove(summary.location)
                } else {
                    val bitmap = neophyteReportSummaryIcons[summary.type] ?: return
                    val overlayOptions = GroundOverlayOptions()
                        .image(bitmap)
                        .position(summary.location.toLatLng(), summaryResolution, summaryResolution)
                        .zIndex(zIndex)
                        .transparency(0.2f)
                        .clickable(true)
                    // The new overlay is tagged with its info so later updates can match it; a
                    // null result is dropped by mapNotNull.
                    map.addGroundOverlay(overlayOptions)?.apply { tag = info }
                }
            }

            // Removes the overlays whose location is absent from the new list; for example, old
            // locations A and B with new locations B and C leave only A to remove here.
            overlaysByLocation.forEach { (_, overlay) -> overlay.remove() }
        }

        // Created once, hidden, at LatLngZero with width 100, and reused on every later update.
        val loadingOverlay = loadingOverlay ?: run {
            map.addGroundOverlay(GroundOverlayOptions()
                .position(LatLngZero, 100f)
                .zIndex(loadingZIndex)
                .image(loadingBitmap)
                .visible(false)
            )!!
            .also { loadingOverlay = it }
        }

        // A non-null loadingStatus moves the spinner to that coordinate, sizes it like the summary
        // squares and starts the rotation; null hides it and cancels the animator.
        if (loadingStatus != null) {
            loadingOverlay.run {
                setDimensions(summaryResolution)
                position = loadingStatus.toLatLng()
                isVisible = true
            }
            loadingAnimator.start()
        } else {
            loadingOverlay.run {
                isVisible = false
            }
            loadingAnimator.cancel()
        }
    }
}
