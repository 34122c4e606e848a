/*
 * How far a mission was carried out, each with a string code; MissionStatus.localStatus turns it
 * into a status.
 */
package ch.elvinix.florapp.domain.model.missions

enum class DegreeOfCompletion(val code: String) {
    COMPLETED("completed"),
    PARTIALLY_COMPLETED_WILL_RETURN("partiallyCompletedWillReturn"),
    PARTIALLY_COMPLETED_WILL_NOT_RETURN("partiallyCompletedWillNotReturn"),
    NOT_COMPLETED("notCompleted");
}
