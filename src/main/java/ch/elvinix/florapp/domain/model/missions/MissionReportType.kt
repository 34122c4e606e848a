/*
 * Kinds of mission report keyed by string code; fromCode throws IllegalArgumentException for an
 * unmatched or null code.
 */
package ch.elvinix.florapp.domain.model.missions

enum class MissionReportType(val code: String) {
    MINIMAL("minimal"),
    STATION("station");

    companion object {
        @JvmStatic
        fun fromCode(code: String?): MissionReportType = entries.find { it.code == code } ?: throw IllegalArgumentException("Code '$code' cannot be converted to ${MissionReportType::class.simpleName} enumeration value")
    }
}
