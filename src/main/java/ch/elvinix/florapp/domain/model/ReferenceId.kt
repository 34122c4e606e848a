/*
 * An integer identifier typed for references, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class ReferenceId(value: Int) : BaseId<Int>(value)
