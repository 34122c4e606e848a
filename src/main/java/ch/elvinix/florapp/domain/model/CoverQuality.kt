/*
 * A three-grade quality of a cover, with stored ids 1 to 3 that fromId maps back to entries by a
 * linear search.
 */
package ch.elvinix.florapp.domain.model

enum class CoverQuality(val id: Int) {
    GOOD(1),
    MEDIUM(2),
    BAD(3);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): CoverQuality {
            // A null id fails on !!; an unknown id throws IllegalArgumentException.
            val value = entries.firstOrNull { it.id == id!! }
            if (value != null) {
                return value
            }
            // The message shows the rejected id and the enum's simple class name.
            throw IllegalArgumentException(
                "Identifier '" + id + "' cannot be converted to " + CoverQuality::class.simpleName + " enumeration value"
            )
        }
    }
}
