/*
 * A named accompanying tree identified by its AccompanyingTreeId alone, so sets and maps ignore
 * the name.
 */
package ch.elvinix.florapp.domain.model

import java.io.Serializable

class AccompanyingTree(
    val id: AccompanyingTreeId,
    val name: String
) : Serializable {

    /**
     * Compared by id only.
     */
    override fun equals(other: Any?): Boolean {
        return other is AccompanyingTree && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
