package ch.elvinix.florapp.domain.model

import java.io.Serializable

/**
 * Entity that represents a project.
 *
 * @param id Unique project identifier.
 * @param name Project name.
 * @param selectable Describes whether the project is selectable.
 * @param parentId Unique identifier of the parent project; null for a top-level project.
 */
class Project(
    val id: ProjectId,
    val name: String,
    val selectable: Boolean,
    val parentId: ProjectId?
) : Serializable {

    /**
     * Identity is the id alone; name, selectable and parentId play no part in equality.
     */
    override fun equals(other: Any?): Boolean {
        return other is Project && other.id == id
    }

    /**
     * Derived from the id only, so it stays consistent with equals.
     */
    override fun hashCode(): Int {
        return id.value.toInt()
    }
}
