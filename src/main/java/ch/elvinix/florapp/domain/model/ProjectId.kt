/*
 * An integer identifier typed for projects, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class ProjectId(value: Int) : BaseId<Int>(value)
