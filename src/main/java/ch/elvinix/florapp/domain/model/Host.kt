/*
 * A named host identified by its HostId alone, so two hosts with one id are equal.
 */
package ch.elvinix.florapp.domain.model

import java.io.Serializable

class Host(
    val id: HostId,
    val name: String
) : Serializable {

    /**
     * Compared by id only.
     */
    override fun equals(other: Any?): Boolean {
        return other is Host && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
