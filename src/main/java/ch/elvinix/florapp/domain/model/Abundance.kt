/*
 * Abundance classes, counted in individuals or in sporocarps, each with a stored integer id that
 * fromId maps back to its entry by a linear search over entries.
 */
package ch.elvinix.florapp.domain.model

/**
 * Ids run 1 to 17 in declaration order, so an id is the ordinal plus one: fromId(5) returns
 * FROM_101_TO_250.
 */
enum class Abundance(val id: Int) {
    FROM_1_TO_10(1),
    FROM_11_TO_25(2),
    FROM_26_TO_50(3),
    FROM_51_TO_100(4),
    FROM_101_TO_250(5),
    MORE_THAN_250(6),
    FROM_251_TO_500(7),
    FROM_501_TO_1000(8),
    FROM_1001_TO_2500(9),
    FROM_2501_TO_5000(10),
    FROM_5001_TO_10000(11),
    MORE_THAN_10000(12),
    ONE_SPOROCARP(13),
    FROM_2_TO_5_SPOROCARPS(14),
    FROM_6_TO_25_SPOROCARPS(15),
    FROM_26_TO_100_SPOROCARPS(16),
    MORE_THAN_100_SPOROCARPS(17);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): Abundance {
            // A null id fails on !!; an unknown id throws IllegalArgumentException.
            val value = entries.firstOrNull { it.id == id!! }
            if (value != null) {
                return value
            }
            throw IllegalArgumentException(
                "Identifier '" + id + "' cannot be converted to " + Abundance::class.simpleName + " enumeration value"
            )
        }
    }
}
