/*
 * A special location with code and name, identified by its SpecialLocationId alone, so equality
 * and hashing ignore code and name.
 */
package ch.elvinix.florapp.domain.model

import java.io.Serializable

class SpecialLocation(
    val id: SpecialLocationId,
    val code: String,
    val name: String
) : Serializable {

    /**
     * Compared by id only.
     */
    override fun equals(other: Any?): Boolean {
        return other is SpecialLocation && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
