/*
 * Holds a serializable image overlay tied to a coordinate area and a translated legend, with value
 * equality over image name, area and legend.
 */
package ch.elvinix.florapp.domain.model.missions

import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.domain.model.TranslatedItem
import java.io.Serializable

class MissionOverlay(
    val imageName: String, val imageSize: Int, val area: CoordinateBounds, val legend: TranslatedItem<String>
):Serializable {
    override fun equals(other: Any?): Boolean {
        if (other is MissionOverlay){
            // imageSize is left out, so overlays differing only in size compare equal; hashCode
            // uses the same three fields to stay consistent.
            return other.imageName == imageName && other.area == area && other.legend == legend
        }
        return false

    }

    override fun hashCode(): Int {
        return arrayOf(imageName, area, legend).contentDeepHashCode()
    }
}
