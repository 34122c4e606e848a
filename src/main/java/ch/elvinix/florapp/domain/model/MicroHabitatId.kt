/*
 * An integer identifier typed for micro-habitats, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class MicroHabitatId(value: Int) : BaseId<Int>(value)
