/*
 * An integer identifier typed for special locations, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class SpecialLocationId(value: Int) : BaseId<Int>(value)
