/*
 * Progress stages of a mission keyed by string codes, from undefined to well advanced; fromId
 * needs an exact match and throws otherwise.
 */
package ch.elvinix.florapp.domain.model.missions

enum class MissionProgress(val id: String) {
    UNDEFINED("undefined"),
    NOT_STARTED("notStarted"),
    STARTED("started"),
    ADVANCED("advanced"),
    WELL_ADVANCED("wellAdvanced");

    companion object {
        @JvmStatic
        fun fromId(id: String?): MissionProgress = entries.find { it.id == id } ?: throw IllegalArgumentException("Code '$id' cannot be converted to ${MissionProgress::class.simpleName} enumeration value")
    }
}
