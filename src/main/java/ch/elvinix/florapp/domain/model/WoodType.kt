package ch.elvinix.florapp.domain.model

import java.io.Serializable

/**
 * A wood type with a display value, identified by its WoodTypeId alone, so equality and hashing
 * ignore the value.
 */
class WoodType(
    val id: WoodTypeId,
    val value: String
) : Serializable {

    /**
     * Compared by id only.
     */
    override fun equals(other: Any?): Boolean {
        return other is WoodType && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
