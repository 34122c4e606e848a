/*
 * Species group identified by a string id; its boolean flags and its abundance and phenology types
 * come from comparing that id with five known constants. Equality and hashing use only the id.
 */
package ch.elvinix.florapp.domain.model

import java.io.Serializable

class SpeciesGroup(val id: SpeciesGroupId, val name: String) : Serializable {

    companion object {
        val PLANTS = SpeciesGroupId("plants")
        val MOSSES = SpeciesGroupId("mosses")
        val LICHENS = SpeciesGroupId("lichens")
        val MUSHROOMS = SpeciesGroupId("mushrooms")
        val STONEWORTS = SpeciesGroupId("stoneworts")
    }

    /**
     * Computed once at construction; an id matching none of the constants leaves all five flags
     * false.
     */
    val isPlants: Boolean = id == SpeciesGroup.PLANTS
    val isMosses: Boolean = id == SpeciesGroup.MOSSES
    val isLichens: Boolean = id == SpeciesGroup.LICHENS
    val isMushrooms: Boolean = id == SpeciesGroup.MUSHROOMS
    val isStoneworts: Boolean = id == SpeciesGroup.STONEWORTS

    /**
     * Plants and stoneworts get NORMAL, mushrooms SPOROCARPS, and mosses, lichens and unknown ids
     * NONE.
     */
    val abundanceType: AbundanceType
        get() = when (id) {
            PLANTS -> AbundanceType.NORMAL
            MUSHROOMS -> AbundanceType.SPOROCARPS
            STONEWORTS -> AbundanceType.NORMAL
            else -> AbundanceType.NONE
        }

    val phenologyType: PhenologyType
        get() = when (id) {
            PLANTS -> PhenologyType.NORMAL
            MOSSES -> PhenologyType.REDUCED
            else -> PhenologyType.NONE
        }

    override fun equals(other: Any?): Boolean {
        return other is SpeciesGroup && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

}
