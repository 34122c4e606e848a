package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.domain.model.LocationInfo

/**
 * The longest time between two stored fixes of one stretch of recording. The recording service
 * asks for a fix a second; a longer gap than a minute means recording was paused there.
 */
private const val MAX_FIX_GAP_MS = 60_000L

/**
 * Splits a tracklog's fixes, in their stored order, into the stretches recorded without a pause:
 * a new segment starts at each fix stored more than [MAX_FIX_GAP_MS] after the one before it.
 */
fun List<LocationInfo>.segment(): List<TracklogSegment> {
    val segments = mutableListOf<MutableList<LocationInfo>>()
    forEachIndexed { index, location ->
        if (index == 0 || location.time.time - this[index - 1].time.time > MAX_FIX_GAP_MS) {
            segments += mutableListOf<LocationInfo>()
        }
        segments.last() += location
    }
    return segments.map { TracklogSegment(it) }
}
