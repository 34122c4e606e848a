/*
 * A named tree identified by its TreeId alone, so two trees with one id are equal.
 */
package ch.elvinix.florapp.domain.model

import java.io.Serializable

class Tree(
    val id: TreeId,
    val name: String
) : Serializable {

    /**
     * Compared by id only.
     */
    override fun equals(other: Any?): Boolean {
        return other is Tree && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
