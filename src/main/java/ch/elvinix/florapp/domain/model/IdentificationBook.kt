/*
 * A named identification book whose equality and hash use only its IdentificationBookId, never the
 * name.
 */
package ch.elvinix.florapp.domain.model

import java.io.Serializable

class IdentificationBook(
    val id: IdentificationBookId,
    val name: String
) : Serializable {

    /**
     * Compared by id only.
     */
    override fun equals(other: Any?): Boolean {
        return other is IdentificationBook && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
