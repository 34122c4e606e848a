package ch.elvinix.florapp.domain.model

/**
 * What a neophyte report summary shows: reports alone, or reports together with observations.
 */
enum class NeophyteReportSummaryType(val id: Int) {
    NONE(0),
    CONTROL(1),
    STABLE_OR_INCREASING(2),
    DECREASING(3),
    ERADICATED(4),
    MIXED(5),
    OBSERVATIONS(10),
    OBSERVATIONS_CONTROL(11),
    OBSERVATIONS_STABLE_OR_INCREASING(12),
    OBSERVATIONS_DECREASING(13),
    OBSERVATIONS_ERADICATED(14),
    OBSERVATIONS_MIXED(15)
}
