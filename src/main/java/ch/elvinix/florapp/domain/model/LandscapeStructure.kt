package ch.elvinix.florapp.domain.model

import java.io.Serializable

/**
 * Represents a landscape structure.
 */
class LandscapeStructure(//region Getters
    val id: LandscapeStructureId,
    val code: String,
    val name: String,
    val normalizedName: String
) : Serializable {//endregion

    //region Methods
    override fun equals(other: Any?): Boolean {
        return other is LandscapeStructure && other.id == id
    }

    /**
     * The hash comes from the id alone, matching equals; code and names play no part.
     */
    override fun hashCode(): Int {
        return id.value
    }

    //endregion
}
