/*
 * An integer identifier typed for tracklogs, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class TracklogId(value: Int) : BaseId<Int>(value)
