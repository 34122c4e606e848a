/*
 * Population trends seen at a place, each with a stored id; fromId scans entries and returns the
 * first whose id matches.
 */
package ch.elvinix.florapp.domain.model

/**
 * Ids 1 to 4 run from EXTINCT to INCREASING in declaration order.
 */
enum class Evolution(val id: Int) {
    EXTINCT(1),
    DECREASING(2),
    STABLE(3),
    INCREASING(4);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): Evolution {
            // A null id fails on !!; an unknown id throws IllegalArgumentException.
            val value = entries.firstOrNull { it.id == id!! }
            if (value != null) {
                return value
            }
            throw IllegalArgumentException(
                "Identifier '" + id + "' cannot be converted to " + Evolution::class.simpleName + " enumeration value"
            )
        }
    }
}
