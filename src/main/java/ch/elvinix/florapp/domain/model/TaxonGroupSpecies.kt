package ch.elvinix.florapp.domain.model

/**
 * A species listed in a taxon group of a habitat analysis; value is the group's habitat code.
 */
class TaxonGroupSpecies(
    @JvmField val speciesId: SpeciesId,
    @JvmField val group: TaxonGroup
) {
    @JvmField
    val value: String = group.value
}
