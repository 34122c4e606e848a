/*
 * Taxonomic ranks with stored ids 1 to 6; fromId throws IllegalArgumentException for null or
 * unknown ids.
 */
package ch.elvinix.florapp.domain.model

enum class Rank(val id: Int) {
    SPECIES(1),
    SUBSPECIES(2),
    VARIETY(3),
    FORM(4),
    SECTION(5),
    GREX(6);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): Rank = entries.find { it.id == id } ?: throw IllegalArgumentException("Identifier '$id' cannot be converted to ${Rank::class.simpleName} enumeration value")
    }
}
