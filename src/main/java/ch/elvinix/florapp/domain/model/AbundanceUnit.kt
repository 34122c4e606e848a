/*
 * Units an abundance is counted in; fromId maps a stored id to its entry and throws
 * IllegalArgumentException when none matches, null included.
 */
package ch.elvinix.florapp.domain.model

enum class AbundanceUnit(val id: Int) {
    INDIVIDUALS(1),
    TUFTS_CUSHIONS(2),
    SPROUTS(3),
    AREA(4);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): AbundanceUnit = entries.find { it.id == id } ?: throw IllegalArgumentException("Identifier '$id' cannot be converted to ${AbundanceUnit::class.simpleName} enumeration value")
    }
}
