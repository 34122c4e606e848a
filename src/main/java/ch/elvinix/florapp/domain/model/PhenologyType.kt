package ch.elvinix.florapp.domain.model

/**
 * Which phenology values a species group offers; each list starts with null ("undefined").
 */
enum class PhenologyType {
    NONE,
    NORMAL,
    REDUCED;

    fun phenologyValues(): List<Phenology?> = when (this) {
        NONE -> listOf(null)
        NORMAL -> listOf(null) + Phenology.entries
        REDUCED -> listOf(null, Phenology.VEGETATIVE, Phenology.FRUITING)
    }
}
