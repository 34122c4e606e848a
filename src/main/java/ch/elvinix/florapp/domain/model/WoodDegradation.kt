/*
 * A wood degradation stage with name and description, identified only by its WoodDegradationId, so
 * equality and hashing ignore the text.
 */
package ch.elvinix.florapp.domain.model

import java.io.Serializable

class WoodDegradation(
    val id: WoodDegradationId,
    val name: String,
    val description: String
) : Serializable {

    /**
     * Compared by id only.
     */
    override fun equals(other: Any?): Boolean {
        return other is WoodDegradation && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
