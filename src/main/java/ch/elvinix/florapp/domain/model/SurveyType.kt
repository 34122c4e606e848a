/*
 * Survey types with stored ids equal to their ordinals, plus the dominance and vitality value
 * lists that go with them. Each list starts with null for an undefined choice, and the alias
 * fields point at the same list object instead of a copy.
 */
package ch.elvinix.florapp.domain.model

/**
 * The five cover-based relevé types stand last (ordinals 6 to 10), after the types without cover.
 */
enum class SurveyType(val id: Int) {
    OBSERVATION(0),
    POPULATION(1),
    BASIC_SPECIES_LIST(2),
    EXTENDED_SPECIES_LIST(3),
    PHYTOSOCIOLOGICAL_OBSERVATION(4),
    SYNUSIAL_PHYTOSOCIOLOGICAL_OBSERVATION(5),
    BRAUN_BLANQUET(6),
    BRAUN_BLANQUET_PLUS(7),
    COVER_PERCENT(8),
    COVER_PERCENT_EXTENDED(9),
    COVER_PERCENT_ABSOLUTE(10);

    companion object {
        @JvmField
        val braunBlanquetDominanceValues = listOf(null, Dominance.R, Dominance.PLUS, Dominance.ONE, Dominance.TWO, Dominance.THREE, Dominance.FOUR, Dominance.FIVE)

        @JvmField
        val braunBlanquetPlusDominanceValues = listOf(null, Dominance.R, Dominance.PLUS, Dominance.ONE, Dominance.TWO_M, Dominance.TWO_A, Dominance.TWO_B, Dominance.THREE, Dominance.FOUR, Dominance.FIVE)

        /**
         * The same list object as braunBlanquetDominanceValues, so both always hold the same
         * items.
         */
        @JvmField
        val coverPercentDominanceValues = braunBlanquetDominanceValues

        @JvmField
        val coverPercentExtendedDominanceValues = braunBlanquetPlusDominanceValues

        @JvmField
        val defaultDominanceValues = braunBlanquetDominanceValues

        /**
         * Leaves out DYING, which only surveyVitalityValues adds through Vitality.entries.
         */
        @JvmField
        val normalVitalityValues = listOf(null, Vitality.GOOD, Vitality.REDUCED, Vitality.WEAK)

        /**
         * null followed by all four Vitality entries in declaration order, 5 items.
         */
        @JvmField
        val surveyVitalityValues = listOf(null) + Vitality.entries

        @JvmStatic
        fun fromId(id: Int?): SurveyType = entries.find { it.id == id } ?: throw IllegalArgumentException("Identifier '$id' cannot be converted to ${SurveyType::class.simpleName} enumeration value")
    }
}
