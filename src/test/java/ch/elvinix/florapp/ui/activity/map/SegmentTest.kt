package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

class SegmentTest {
    private fun fix(second: Long) = LocationInfo(46.95, 7.44, 4f, Date(second * 1000), LocationSource.GPS)

    @Test
    fun aTracklogIsSplitWhereRecordingPaused() {
        // a fix a second, a gap of a minute (still one stretch), then a pause of a minute and a second
        val fixes = listOf(fix(0), fix(1), fix(61), fix(122), fix(123))
        assertEquals(listOf(3, 2), fixes.segment().map { it.locations.size })
        assertEquals(emptyList<TracklogSegment>(), emptyList<LocationInfo>().segment())
    }
}
