/*
 * Presence states of a species at a place, each with a stored id; fromId finds the entry by
 * scanning entries and returns the first match.
 */
package ch.elvinix.florapp.domain.model

/**
 * Ids 1 to 6 follow declaration order; NOTFOUND has id 3 and INACCESSIBLE id 6.
 */
enum class Presence(val id: Int) {
    EXISTING(1),
    EXTINCT(2),
    NOTFOUND(3),
    NOTFOUND_PRESENCE_LIKELY(4),
    NOTFOUND_PRESENCE_UNLIKELY(5),
    INACCESSIBLE(6);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): Presence {
            // A null id fails on !!; an unknown id throws IllegalArgumentException.
            val value = entries.firstOrNull { it.id == id!! }
            if (value != null) {
                return value
            }
            throw IllegalArgumentException(
                "Identifier '" + id + "' cannot be converted to " + Presence::class.simpleName + " enumeration value"
            )
        }
    }
}
