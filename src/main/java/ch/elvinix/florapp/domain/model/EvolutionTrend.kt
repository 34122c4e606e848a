/*
 * Trend classes keyed by a string code instead of an integer; fromCode needs an exact,
 * case-sensitive match, so "Stable" or null throws IllegalArgumentException.
 */
package ch.elvinix.florapp.domain.model

enum class EvolutionTrend(val code: String) {
    STRONG_DECREASE("strongDecrease"),
    DECREASE("decrease"),
    STABLE("stable"),
    INCREASE("increase"),
    STRONG_INCREASE("strongIncrease"),
    UNKNOWN("unknown");

    companion object {
        @JvmStatic
        fun fromCode(code: String?): EvolutionTrend = entries.find { it.code == code } ?: throw IllegalArgumentException("Code '$code' cannot be converted to ${EvolutionTrend::class.simpleName} enumeration value")
    }
}
