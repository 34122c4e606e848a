/*
 * Origins of a plant at a place; UNDEFINED holds id 0 and the others ids 1 to 7, and fromId throws
 * IllegalArgumentException for any other id.
 */
package ch.elvinix.florapp.domain.model

enum class Origin(val id: Int) {
    UNDEFINED(0),
    NATURAL(1),
    SUBSPONTANEOUS(2),
    CULTIVATED(3),
    UNCLEAR(4),
    ADVENTITIOUS(5),
    OFFICIAL_REINTRODUCTION(6),
    UNOFFICIAL_REINTRODUCTION(7);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): Origin = entries.find { it.id == id } ?: throw IllegalArgumentException("Identifier '$id' cannot be converted to ${Origin::class.simpleName} enumeration value")
    }
}
