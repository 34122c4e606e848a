package ch.elvinix.florapp.util

import ch.elvinix.florapp.domain.model.Species

/**
 * The text a species list is matched by: HostFilter reads the names of the species each item
 * stands for, and in a species list each item is its own species.
 */
class SpeciesTextMatch : (Species) -> Species {
    override fun invoke(species: Species): Species = species
}
