/*
 * Whether a mission report field is hidden, shown or required.
 */
package ch.elvinix.florapp.domain.model.missions

enum class MissionReportFieldVisibility(val code: String) {
    HIDDEN("hidden"),
    VISIBLE("visible"),
    MANDATORY("mandatory");
}
