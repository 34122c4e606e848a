/*
 * An integer identifier typed for accompanying trees, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class AccompanyingTreeId(value: Int) : BaseId<Int>(value)
