/*
 * Control methods with stored ids 1 to 3; fromId throws IllegalArgumentException for null or
 * unknown ids.
 */
package ch.elvinix.florapp.domain.model

enum class Control(val id: Int) {
    MECHANICAL(1),
    CHEMICAL(2),
    MECHANICAL_AND_CHEMICAL(3);

    companion object {
        @JvmStatic
        fun fromId(id: Int?): Control = entries.find { it.id == id } ?: throw IllegalArgumentException("Identifier '$id' cannot be converted to ${Control::class.simpleName} enumeration value")
    }
}
