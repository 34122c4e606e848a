package ch.elvinix.florapp.domain.model

/**
 * Cover classes from the smallest to the largest, so the ordinal orders them by cover.
 */
enum class Dominance(val id: Int) {
    R(1),
    PLUS(2),
    ONE(3),
    TWO_M(4),
    TWO_A(5),
    TWO(6),
    TWO_B(7),
    THREE(8),
    FOUR(9),
    FIVE(10);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): Dominance = entries.find { it.id == id } ?: throw IllegalArgumentException("Identifier '$id' cannot be converted to ${Dominance::class.simpleName} enumeration value")
    }
}
