/*
 * Which source colours mission markers, keyed by string code; fromId throws
 * IllegalArgumentException for any other code, null included.
 */
package ch.elvinix.florapp.domain.model.missions

enum class MissionMarkerColorSource(val id: String) {
    DEFAULT("default"),
    PROGRESS("progress");

    companion object {
        @JvmStatic
        fun fromId(id: String?): MissionMarkerColorSource = entries.find { it.id == id } ?: throw IllegalArgumentException("Code '$id' cannot be converted to ${MissionMarkerColorSource::class.simpleName} enumeration value")
    }
}
