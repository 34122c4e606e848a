/*
 * Holds a habitat type with its name, its optional alternative name, normalized forms of both
 * names and an optional info URL. Equality and hashing use only the id. displayId is built lazily
 * from the id's text.
 */
package ch.elvinix.florapp.domain.model

import java.io.Serializable

/**
 * Represents a habitat type.
 */
class HabitatType : Serializable {

    //region Getters
    val id: HabitatTypeId
    val name: String
    val altName: String?
    val normalizedName: String
    val normalizedAltName: String?
    val infoUrl: String?
    val displayId: String by lazy {
        // Sized at twice the id length, which leaves room for n characters and n−1 dots.
        val dotId = StringBuilder(id.toString().length * 2)
        for (c in id.toString().toCharArray()) {
            // Writes a dot before every character except the first, so "123" becomes "1.2.3".
            if (dotId.isNotEmpty()) {
                dotId.append('.')
            }
            dotId.append(c)
        }

        dotId.toString()
    }
    //endregion
    //region Constructors
    constructor(
        id: HabitatTypeId,
        name: String,
        altName: String?,
        normalizedName: String,
        normalizedAltName: String?,
        infoUrl: String?
    ) {
        this.id = id
        this.name = name
        this.altName = altName
        this.normalizedName = normalizedName
        this.normalizedAltName = normalizedAltName
        this.infoUrl = infoUrl
    }

    //endregion
    //region Methods
    override fun equals(other: Any?): Boolean {
        return other is HabitatType && other.id == id
    }

    /**
     * Uses the raw id value, so two equal ids give the same hash.
     */
    override fun hashCode(): Int {
        return id.value
    }
    //endregion

}
