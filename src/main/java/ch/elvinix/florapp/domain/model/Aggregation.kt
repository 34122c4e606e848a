/*
 * Degrees of aggregation of a species, each tied to a stored integer id that fromId finds by
 * scanning entries in order.
 */
package ch.elvinix.florapp.domain.model

/**
 * Ids 1 to 5 follow declaration order, from solitary growth to large stands.
 */
enum class Aggregation(val id: Int) {
    GROWING_SOLITARILY(1),
    CLUMPS_OR_DENSE_GROUPS(2),
    SMALL_PATCHES_OR_CUSHIONS(3),
    SMALL_COLONIES_OR_LARGER_CARPETS(4),
    LARGE_STANDS(5);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): Aggregation {
            // A null id fails on !!; an unknown id throws IllegalArgumentException.
            val value = entries.firstOrNull { it.id == id!! }
            if (value != null) {
                return value
            }
            throw IllegalArgumentException(
                "Identifier '" + id + "' cannot be converted to " + Aggregation::class.simpleName + " enumeration value"
            )
        }
    }
}
