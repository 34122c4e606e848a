/*
 * A soil type record whose equality and hash depend only on its id, so copies with differing names
 * still compare equal.
 */
package ch.elvinix.florapp.domain.model

import java.io.Serializable

class SoilType(
    val id: SoilTypeId,
    val code: String,
    val name: String,
    val normalizedName: String
) : Serializable {

    override fun equals(other: Any?): Boolean {
        return other is SoilType && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
