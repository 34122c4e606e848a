/*
 * Holds a reference work with its species group, root species and default flag; equality and
 * hashing use only the id, so same-id instances match.
 */
package ch.elvinix.florapp.domain.model

import java.io.Serializable

class Reference(
    val id: ReferenceId,
    val name: String,
    val speciesGroup: SpeciesGroup,
    val rootSpecies: SpeciesId,
    val default: Boolean
) : Serializable {

    override fun equals(other: Any?): Boolean {
        return other is Reference && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {
        val FLORA_HELVETICA_2018: ReferenceId = ReferenceId(2)
    }

}
