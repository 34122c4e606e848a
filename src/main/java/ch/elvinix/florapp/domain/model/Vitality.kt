/*
 * Vitality grades from good to dying with stored ids 1 to 4; fromId throws on null or unknown ids.
 */
package ch.elvinix.florapp.domain.model

enum class Vitality(val id: Int) {
    GOOD(1),
    REDUCED(2),
    WEAK(3),
    DYING(4);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): Vitality = entries.find { it.id == id } ?: throw IllegalArgumentException("Identifier '$id' cannot be converted to ${Vitality::class.simpleName} enumeration value")
    }
}
