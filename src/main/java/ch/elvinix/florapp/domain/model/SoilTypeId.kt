/*
 * An integer identifier typed for soil types, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class SoilTypeId(value: Int) : BaseId<Int>(value)
