/*
 * Growth stages of a plant with stored ids 1 to 5, from vegetative to withered; fromId returns the
 * first entry whose id matches the given one.
 */
package ch.elvinix.florapp.domain.model

enum class Phenology(val id: Int) {
    VEGETATIVE(1),
    BUDDING(2),
    FLOWERING(3),
    FRUITING(4),
    WITHERED(5);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): Phenology {
            // A null id fails on !!; an unknown id throws IllegalArgumentException.
            val phenology = entries.firstOrNull { it.id == id!! }
            if (phenology != null) {
                return phenology
            }
            throw IllegalArgumentException(
                "Identifier '" + id + "' cannot be converted to " + Phenology::class.simpleName + " enumeration value"
            )
        }
    }
}
