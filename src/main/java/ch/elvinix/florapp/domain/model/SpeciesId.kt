/*
 * An integer identifier typed for species, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class SpeciesId(value: Int) : BaseId<Int>(value)
