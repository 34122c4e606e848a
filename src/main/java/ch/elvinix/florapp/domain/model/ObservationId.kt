/*
 * An integer identifier typed for observations, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class ObservationId(value: Int) : BaseId<Int>(value)
