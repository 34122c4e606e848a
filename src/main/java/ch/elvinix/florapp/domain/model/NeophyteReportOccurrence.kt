package ch.elvinix.florapp.domain.model

import ch.elvinix.florapp.util.coordinates.LV95
import java.io.Serializable
import java.util.Date

/**
 * A place with neophyte reports, and the species reported there with their observations.
 */
class NeophyteReportOccurrence(
    val x: Double,
    val y: Double,
    val species: List<OccurrenceSpecies>
) : Serializable {

    /**
     * x and y are stored without the LV95 offsets, as in NeophyteReportSummary.
     */
    val location: Coordinate = LV95.toWGS84(1E06 + x, 2E06 + y)

    /**
     * Where the map looks for the next occurrence from a selected one.
     */
    enum class Direction {
        LEFT,
        RIGHT,
        UP,
        DOWN
    }

    class OccurrenceSpecies(val species: Species, val observations: List<Observation>) : Serializable

    class Observation(
        val date: Date,
        val presence: Presence?,
        val abundance: Abundance?,
        val control: Control?
    ) : Serializable

    override fun equals(other: Any?): Boolean = other is NeophyteReportOccurrence && other.x == x && other.y == y

    override fun hashCode(): Int = 31 * x.hashCode() + y.hashCode()
}
