/*
 * An integer identifier typed for substrates, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class SubstrateId(value: Int) : BaseId<Int>(value)
