package ch.elvinix.florapp.domain.model

import java.io.Serializable

/**
 * Class that represents a substrate.
 *
 * @param id Unique substrate identifier.
 * @param code Human reading code.
 * @param speciesGroup Related species group.
 * @param name Substrate name.
 * @param normalizedName Normalized name.
 * @param parentId Unique identifier of the parent substrate.
 * @param wood Describes whether it is a wood substrate.
 * @param deprecated Describes if the substrate is deprecated.
 */
class Substrate(val id: SubstrateId, val code: String, val speciesGroup: SpeciesGroup, val name: String, val normalizedName: String, val parentId: SubstrateId?, val wood: Boolean, val deprecated: Boolean) : Serializable {

    /**
     * Equality uses only the id. Code, names, species group and flags are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return other is Substrate && other.id == id
    }

    override fun hashCode(): Int {
        // The hash comes from the id value alone, matching the id-only equality.
        return id.value.toInt()
    }
}
