/*
 * A string identifier typed for species groups, built on BaseId.
 */
package ch.elvinix.florapp.domain.model

class SpeciesGroupId(value: String) : BaseId<String>(value)
