/*
 * An integer identifier typed for habitats, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class HabitatId(value: Int) : BaseId<Int>(value)
