/*
 * States of a station at a visit, each carrying the string code that stands for it.
 */
package ch.elvinix.florapp.domain.model

enum class StationState(val code: String) {
    STATION_PRESENT("stationPresent"),
    STATION_LOST("stationLost"),
    STATION_PROBABLY_LOST("stationProbablyLost"),
    UNFAVORABLE_YEAR("unfavorableYear"),
    ACCESS_IMPOSSIBLE("accessImpossible"),
    UNKNOWN("unknown");
}
