/*
 * A fertility value with code and name, identified only by its FertilityId, so two instances with
 * the same id are equal whatever their text.
 */
package ch.elvinix.florapp.domain.model

import java.io.Serializable

class Fertility(
    val id: FertilityId,
    val code: String,
    val name: String
) : Serializable {

    /**
     * Compared by id only.
     */
    override fun equals(other: Any?): Boolean {
        return other is Fertility && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
