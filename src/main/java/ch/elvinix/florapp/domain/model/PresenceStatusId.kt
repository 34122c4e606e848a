/*
 * A string identifier typed for presence statuses, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class PresenceStatusId(value: String) : BaseId<String>(value)
