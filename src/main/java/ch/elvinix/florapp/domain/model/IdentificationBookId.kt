/*
 * An integer identifier typed for identification books, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class IdentificationBookId(value: Int) : BaseId<Int>(value)
