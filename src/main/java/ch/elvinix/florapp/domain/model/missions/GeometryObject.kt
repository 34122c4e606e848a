package ch.elvinix.florapp.domain.model.missions

import ch.elvinix.florapp.domain.model.CoordinateBounds
import java.io.Serializable

/**
 * A shape of a mission's perimeter or sampling area.
 */
abstract class GeometryObject : Serializable {
    abstract val bounds: CoordinateBounds
}
