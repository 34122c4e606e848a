package ch.elvinix.florapp.domain.model.missions

enum class MissionStatus(val id: String) {
    AVAILABLE("available"),
    PARTIALLY_COMPLETED_NOBODY_RESPONSIBLE("partiallyCompletedNobodyResponsible"),
    PARTIALLY_COMPLETED_SOMEBODY_RESPONSIBLE("partiallyCompletedSomebodyResponsible"),
    COMPLETED("completed"),
    NOT_COMPLETABLE("notCompletable"),
    ARCHIVED("archived");

    companion object {
        @JvmStatic
        fun fromId(id: String?): MissionStatus = entries.find { it.id == id } ?: throw IllegalArgumentException("Code '$id' cannot be converted to ${MissionStatus::class.simpleName} enumeration value")
    }
}
