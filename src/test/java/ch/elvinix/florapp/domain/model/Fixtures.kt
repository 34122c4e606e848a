package ch.elvinix.florapp.domain.model

/**
 * Small species for the domain tests.
 */
fun species(
    id: Int,
    name: String = "Carex flava",
    group: SpeciesGroupId = SpeciesGroup.PLANTS,
    parent: Int? = null,
    habitatStatistics: List<HabitatStatistics> = emptyList()
) = Species(
    SpeciesId(id), name, name, name.lowercase(), name.lowercase(), null, SpeciesGroup(group, group.value),
    parent?.let { SpeciesId(it) }, Rank.SPECIES, null, null, null, null, null, false, false, habitatStatistics
)
