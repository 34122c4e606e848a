/*
 * Describes a taxon with its names, group, rank and status, and builds web links from stored URL
 * templates and an id. The info link fills both {id} and the current year, while the pictures link
 * fills only {id} and falls back to the info link. Equality uses only the id.
 */
package ch.elvinix.florapp.domain.model

import java.io.Serializable
import java.util.Calendar

/**
 * Entity that represents taxa (species and groups of species).
 */
class Species (val id: SpeciesId,
                    val name: String,
                    val altName: String?,
                    val normalizedName: String,
                    val normalizedAltName: String?,
                    val reference: Reference?,
                    val speciesGroup: SpeciesGroup,
                    val parent: SpeciesId?,
                    val rank: Rank,
                    val presenceStatus: PresenceStatus?,
                    val hint: String?,
                    private val urlSpeciesId: String?,
                    private val rawInfoUrl: String?,
                    private val rawPicturesUrl: String?,
                    val invasiveNeophyte: Boolean,
                    val deprecated: Boolean,
                    val habitatStatistics: List<HabitatStatistics>) : Serializable {

    /**
     * Fixed once at construction from the group; true only for plants.
     */
    val hasIdentificationSupport: Boolean = speciesGroup.isPlants

    val hasHint: Boolean
        get() = !hint.isNullOrBlank()

    val infoUrl: String?
        get() {
            return if (rawInfoUrl != null && urlSpeciesId != null) {
                // The year is read from the device clock on each access, so the same species can
                // yield a different link in a later year.
                val year = Calendar.getInstance().get(Calendar.YEAR).toString()
                rawInfoUrl.replace("{id}", urlSpeciesId).replace("{year}", year)
            } else {
                null
            }
        }

    val picturesUrl: String?
        get() {
            return if (rawPicturesUrl != null && urlSpeciesId != null) {
                rawPicturesUrl.replace("{id}", urlSpeciesId)
            } else {
                // Without a pictures template or id, this returns infoUrl, which is itself null
                // when either info input is missing.
                infoUrl
            }
        }

    val thumbnailId: String?
        get() = urlSpeciesId

    override fun equals(other: Any?): Boolean {
        return other is Species && other.id == id
    }

    override fun hashCode(): Int {
        return id.value.toInt()
    }
}
