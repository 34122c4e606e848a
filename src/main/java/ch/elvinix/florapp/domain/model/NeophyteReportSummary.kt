package ch.elvinix.florapp.domain.model

import ch.elvinix.florapp.net.request.NeophyteReportResolution
import ch.elvinix.florapp.util.coordinates.LV95
import java.io.Serializable
import java.util.Objects

/**
 * Represents a neophyte report at a given location.
 */
class NeophyteReportSummary(//region Getters
    val type: NeophyteReportSummaryType,
    val x: Double,
    val y: Double,
    val resolution: NeophyteReportResolution
) : Serializable {
    //endregion

    val location: Coordinate
    private val cachedHashCode: Int

    //region Constructor
    init {
        // x and y are stored without the LV95 offsets
        location = LV95.toWGS84(1E06 + x, 2E06 + y)

        // Computed once, since every input is a val. The hash uses type.id and resolution.size
        // rather than the objects that equals compares.
        cachedHashCode = Objects.hash(*arrayOf<Any>(type.id, x, y, resolution.size))
    }

    //endregion



    //region Override methods
    override fun equals(other: Any?): Boolean {
        return other is NeophyteReportSummary &&
                other.type == type &&
                other.x == x &&
                other.y == y &&
                other.resolution == resolution
    }

    override fun hashCode(): Int {
        return cachedHashCode
    }
    //endregion


}
