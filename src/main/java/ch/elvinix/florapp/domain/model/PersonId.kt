/*
 * An integer identifier typed for persons, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class PersonId(value: Int) : BaseId<Int>(value)
