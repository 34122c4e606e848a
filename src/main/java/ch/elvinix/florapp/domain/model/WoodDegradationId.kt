/*
 * An integer identifier typed for wood degradation stages, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class WoodDegradationId(value: Int) : BaseId<Int>(value)
