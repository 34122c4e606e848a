/*
 * How complete a species list is, with stored ids 1 to 3; fromId throws IllegalArgumentException
 * when no id matches, null included.
 */
package ch.elvinix.florapp.domain.model

enum class SpeciesCompleteness(val id: Int) {
    COMPLETE(1),
    PARTIALLY_COMPLETE(2),
    INCOMPLETE(3);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): SpeciesCompleteness = entries.find { it.id == id } ?: throw IllegalArgumentException("Identifier '$id' cannot be converted to ${SpeciesCompleteness::class.simpleName} enumeration value")
    }
}
