package ch.elvinix.florapp.ui.activity.species

import ch.elvinix.florapp.domain.model.Species

/**
 * Orders species by name, so that a taxon comes before the ones that descend from it (a genus
 * before its species, a species before its subspecies).
 */
class DescendingSpeciesOrder : Comparator<Species> {
    override fun compare(a: Species, b: Species): Int = a.name.compareTo(b.name)
}
