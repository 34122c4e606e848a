/*
 * Describes a topic by id, version, translated name and priority. Two topics are equal whenever
 * their ids match, regardless of version, name or priority.
 */
package ch.elvinix.florapp.domain.model.missions

import ch.elvinix.florapp.domain.model.TranslatedItem

import java.io.Serializable

class Topic(val id: TopicId, val version: String, val name: TranslatedItem<String>, val priority: Int): Serializable {
    override fun equals(other: Any?): Boolean {
        return other is Topic && other.id == this.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
