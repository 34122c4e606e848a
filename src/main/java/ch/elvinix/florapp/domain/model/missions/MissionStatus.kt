/*
 * Mission statuses keyed by string codes, with fromId throwing on unmatched codes. localStatus
 * combines a current status with a DegreeOfCompletion: three degrees set a fixed status, and only
 * NOT_COMPLETED depends on the status it is called on.
 */
package ch.elvinix.florapp.domain.model.missions

enum class MissionStatus(val id: String) {
    AVAILABLE("available"),
    PARTIALLY_COMPLETED_NOBODY_RESPONSIBLE("partiallyCompletedNobodyResponsible"),
    PARTIALLY_COMPLETED_SOMEBODY_RESPONSIBLE("partiallyCompletedSomebodyResponsible"),
    COMPLETED("completed"),
    NOT_COMPLETABLE("notCompletable"),
    ARCHIVED("archived");

    /**
     * The status the user's last report gives the mission on this device.
     */
    fun localStatus(degreeOfCompletion: DegreeOfCompletion): MissionStatus = when (degreeOfCompletion) {
        DegreeOfCompletion.COMPLETED -> COMPLETED
        // Returning means the reporter stays responsible; PARTIALLY_COMPLETED_WILL_NOT_RETURN on
        // the next line leaves nobody responsible.
        DegreeOfCompletion.PARTIALLY_COMPLETED_WILL_RETURN -> PARTIALLY_COMPLETED_SOMEBODY_RESPONSIBLE
        DegreeOfCompletion.PARTIALLY_COMPLETED_WILL_NOT_RETURN -> PARTIALLY_COMPLETED_NOBODY_RESPONSIBLE
        // The status stays as it was: AVAILABLE.localStatus(NOT_COMPLETED) is AVAILABLE.
        DegreeOfCompletion.NOT_COMPLETED -> this
    }

    companion object {
        @JvmStatic
        fun fromId(id: String?): MissionStatus = entries.find { it.id == id } ?: throw IllegalArgumentException("Code '$id' cannot be converted to ${MissionStatus::class.simpleName} enumeration value")
    }
}
