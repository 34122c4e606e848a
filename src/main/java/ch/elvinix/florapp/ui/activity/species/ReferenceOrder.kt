package ch.elvinix.florapp.ui.activity.species

import ch.elvinix.florapp.domain.model.Reference

/**
 * Orders references by the name of their species group, the label of their button.
 */
class ReferenceOrder : Comparator<Reference> {
    override fun compare(a: Reference, b: Reference): Int = a.speciesGroup.name.compareTo(b.speciesGroup.name)
}
