/*
 * Gives each kind of map element a float index taken from its declaration position, so the order
 * of the constants alone sets their relative values.
 */
package ch.elvinix.florapp.ui.activity.map

enum class ZIndex {
    OVERLAY,
    OCCURRENCE_SQUARE,
    PRESENCE_SQUARE,
    TRACKLOG,
    ACTIVE_TRACKLOG,
    GRID,
    PERIMETER,
    SAMPLING_AREA,
    NEOPHYTE_SUMMARY,
    NEOPHYTE_SUMMARY_LOADING,
    NEOPHYTE_OCCURRENCE,
    SELECTED_NEOPHYTE_OCCURRENCE,
    KNOWN_LOCATION,
    SELECTED_KNOWN_LOCATION,
    MISSION_CLUSTER,
    OBSERVATION_CLUSTER,
    SELECTED_OCCURRENCE_SQUARE,
    MISSION,
    SELECTED_MISSION,
    SURVEY,
    OBSERVATION,
    ACTIVE_SURVEY,
    ACTIVE_OBSERVATION;

    /**
     * Ordinal plus one: OVERLAY gets 1.0 and ACTIVE_OBSERVATION 23.0.
     */
    val index: Float
        get() = (1 + ordinal).toFloat()
}
