/*
 * Threat severity from none to strong, or unknown, with codes.
 */
package ch.elvinix.florapp.domain.model.missions

enum class ThreatLevel(val code: String) {
    NONE("none"),
    LIGHT("light"),
    MEDIUM("medium"),
    STRONG("strong"),
    UNKNOWN("unknown");
}
