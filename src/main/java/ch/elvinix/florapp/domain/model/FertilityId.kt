/*
 * An integer identifier typed for fertility values, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class FertilityId(value: Int) : BaseId<Int>(value)
