package ch.elvinix.florapp.domain.model

import java.io.Serializable

/**
 * Represent a presence status.
 */
class PresenceStatus : Serializable {
    //region Attributes
    val id: PresenceStatusId
    val name: String
    private val description: String?
    //endregion

    //region Constructor
    constructor(id: PresenceStatusId, name: String, description: String) {
        this.id = id
        this.name = name
        this.description = description
    }

    //endregion

    //region Methods
    override fun equals(other: Any?): Boolean {
        // Equality and hash use only the id; name and description are ignored.
        return other is PresenceStatus && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
    //endregion


}
