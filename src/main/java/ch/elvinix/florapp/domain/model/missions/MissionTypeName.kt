/*
 * Pairs a mission type id with its translated name. Equality and hashing use only the id, so two
 * instances with different names still match in sets and maps.
 */
package ch.elvinix.florapp.domain.model.missions

import ch.elvinix.florapp.domain.model.TranslatedItem

import java.io.Serializable

class MissionTypeName(val id: MissionTypeNameId, val name: TranslatedItem<String>) : Serializable {
    override fun equals(other: Any?): Boolean {
        return other is MissionTypeName && other.id == this.id
    }

    override fun hashCode(): Int {
        return id.value.hashCode()
    }
}
