/*
 * One recorded sighting shown for a mission: its position and precision, date, observer, abundance
 * or presence, certainty, translated text and picture links.
 */
package ch.elvinix.florapp.domain.model.missions

import ch.elvinix.florapp.domain.model.Abundance
import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.ObservationRemoteId
import ch.elvinix.florapp.domain.model.Presence
import ch.elvinix.florapp.domain.model.TranslatedItem
import java.io.Serializable
import java.net.URL
import java.util.Date

class MissionObservation(
    val id: ObservationRemoteId,
    val coordinates: Coordinate,
    val coordinatePrecision: Float,
    val date: Date,
    val observer: String?,
    val abundance: Abundance?,
    val presence: Presence?,
    val certain: Boolean,
    val text: TranslatedItem<String>?,
    val pictures: List<URL>
): Serializable {
    /**
     * Only the remote id decides equality and hash, so re-fetched copies with changed details
     * still match the same observation.
     */
    override fun equals(other: Any?): Boolean {
        return other is MissionObservation && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
