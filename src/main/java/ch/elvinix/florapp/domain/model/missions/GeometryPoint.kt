/*
 * A single coordinate with optional translated text, used as one kind of mission geometry. Its
 * bounds form a zero-size box with both corners on the point, and equality compares both
 * coordinate and text.
 */
package ch.elvinix.florapp.domain.model.missions

import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.domain.model.TranslatedItem
import java.io.Serializable
import java.util.Objects

class GeometryPoint(val coordinate: Coordinate, val text: TranslatedItem<String>?) : GeometryObject(), Serializable {
    override val bounds: CoordinateBounds = CoordinateBounds(coordinate, coordinate)

    override fun equals(other: Any?): Boolean = other is GeometryPoint && other.coordinate == coordinate && other.text == text
    override fun hashCode(): Int = Objects.hash(coordinate, text)
}
