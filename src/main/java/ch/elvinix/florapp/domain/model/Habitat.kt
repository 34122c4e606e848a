/*
 * A habitat with code, name and optional description whose equality and hash come from its
 * HabitatId alone, so equal ids collapse in sets.
 */
package ch.elvinix.florapp.domain.model

import java.io.Serializable

class Habitat(
    val id: HabitatId,
    val code: String,
    val name: String,
    val description: String?
) : Serializable {

    /**
     * Compared by id only.
     */
    override fun equals(other: Any?): Boolean {
        return other is Habitat && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
