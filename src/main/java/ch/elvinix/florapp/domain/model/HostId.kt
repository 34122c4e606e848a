/*
 * An integer identifier typed for hosts, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class HostId(value: Int) : BaseId<Int>(value)
