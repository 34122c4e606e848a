/*
 * Holds a micro-habitat code and its names. Two instances are equal when their ids match, and
 * hashing goes through the id's hash.
 */
package ch.elvinix.florapp.domain.model

import java.io.Serializable

/**
 * Represent a micro-habitat.
 */
class MicroHabitat(//region Getters
    val id: MicroHabitatId,
    val code: String,
    val name: String,
    val normalizedName: String
) : Serializable {
    //endregion

    //region Methods
    override fun equals(other: Any?): Boolean {
        return other is MicroHabitat && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
    //endregion


}
