/*
 * Kinds of occurrence, from confirmed to unknown but possible, with stored ids that fromId maps
 * back by scanning entries in order.
 */
package ch.elvinix.florapp.domain.model

/**
 * Ids 1 to 5 follow declaration order, so an id is the ordinal plus one: fromId(4) returns
 * UNKNOWN_BUT_PROBABLE.
 */
enum class OccurrenceType(val id: Int) {
    CONFIRMED(1),
    PROBABLE(2),
    POSSIBLE(3),
    UNKNOWN_BUT_PROBABLE(4),
    UNKNOWN_BUT_POSSIBLE(5);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): OccurrenceType {
            // A null id fails on !!; an unknown id throws IllegalArgumentException.
            val value = entries.firstOrNull { it.id == id!! }
            if (value != null) {
                return value
            }
            throw IllegalArgumentException(
                "Identifier '" + id + "' cannot be converted to " + OccurrenceType::class.simpleName + " enumeration value"
            )
        }
    }
}
