/*
 * Where a location came from, GPS or the map, each with a stored id; fromId returns the entry with
 * the matching id by scanning entries.
 */
package ch.elvinix.florapp.domain.model

/**
 * GPS has id 1 and MAP id 2.
 */
enum class LocationSource(val id: Int) {
    GPS(1),
    MAP(2);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): LocationSource {
            // A null id fails on !!; an unknown id throws IllegalArgumentException.
            val value = entries.firstOrNull { it.id == id!! }
            if (value != null) {
                return value
            }
            throw IllegalArgumentException(
                "Identifier '" + id + "' cannot be converted to " + LocationSource::class.simpleName + " enumeration value"
            )
        }
    }
}
