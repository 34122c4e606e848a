package ch.elvinix.florapp.net.request

import ch.elvinix.florapp.domain.model.SpeciesId
import java.util.Date

/**
 * What is sent to the identification service: the photos (JPEG bytes), the place, the date and
 * the taxon ids that the answer must rank.
 */
class GetTargetsData(
    val image: List<ByteArray>,
    val latitude: Double?,
    val longitude: Double?,
    val date: Date,
    val species: List<SpeciesId>,
)
