/*
 * Population size classes keyed by string codes such as "6-10" or ">10"; fromCode compares the
 * code with each id and throws on no match.
 */
package ch.elvinix.florapp.domain.model

enum class PopulationSize(val id: String) {
    ONE("1"),
    TWO("2"),
    THREE("3"),
    FOUR("4"),
    FIVE("5"),
    SIX_TO_TEN("6-10"),
    MORE_THAN_TEN(">10");

    companion object {
        @JvmStatic
        fun fromCode(code: String?): PopulationSize = entries.find { it.id == code } ?: throw IllegalArgumentException("Code '$code' cannot be converted to ${PopulationSize::class.simpleName} enumeration value")
    }
}
