/*
 * Form layouts picked by a string code; fromCode matches exactly and throws
 * IllegalArgumentException for any other code, null included.
 */
package ch.elvinix.florapp.domain.model

enum class FormType(val code: String) {
    NORMAL("normal"),
    LICHENS("lichens");

    companion object {
        @JvmStatic
        fun fromCode(code: String?): FormType = entries.find { it.code == code } ?: throw IllegalArgumentException("Code '$code' cannot be converted to ${FormType::class.simpleName} enumeration value")
    }
}
