/*
 * An integer identifier typed for habitat types, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class HabitatTypeId(value: Int) : BaseId<Int>(value)
