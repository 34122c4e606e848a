/*
 * Degrees of identification certainty with stored ids; fromId returns the matching entry and
 * throws IllegalArgumentException when none matches, null included.
 */
package ch.elvinix.florapp.domain.model

enum class Certainty(val id: Int) {
    CERTAIN(1),
    UNCERTAIN(2),
    UNCERTAIN_GENUS(3),
    UNCERTAIN_SPECIES(4),
    UNCERTAIN_SUBSPECIES(5),
    UNCERTAIN_VARIETY(6);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): Certainty = entries.find { it.id == id } ?: throw IllegalArgumentException("Identifier '$id' cannot be converted to ${Certainty::class.simpleName} enumeration value")
    }
}
