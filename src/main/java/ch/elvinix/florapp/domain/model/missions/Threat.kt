/*
 * Three answers about a threat, each with a string code.
 */
package ch.elvinix.florapp.domain.model.missions

enum class Threat(val code: String) {
    NO("no"),
    YES("yes"),
    YES_ACTION_REQUIRED("yesActionRequired");
}
