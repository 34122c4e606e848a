/*
 * Mission kinds, each with a string id; fromId maps an id back and throws IllegalArgumentException
 * for null or unmatched ids.
 */
package ch.elvinix.florapp.domain.model.missions

enum class MissionType(val id: String) {
    NORMAL("normal"),
    FLASH_INVENTORY("flashInventory");

    companion object {
        @JvmStatic
        fun fromId(id: String?): MissionType = entries.find { it.id == id } ?: throw IllegalArgumentException("Code '$id' cannot be converted to ${MissionType::class.simpleName} enumeration value")
    }
}
