package ch.elvinix.florapp.domain

import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.SpeciesId

/**
 * Finds the species of an id; null when it is unknown.
 */
fun interface SpeciesResolver {
    fun resolve(id: SpeciesId): Species?
}
