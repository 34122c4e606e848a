package ch.elvinix.florapp.net.request

import ch.elvinix.florapp.domain.model.Species

/**
 * The answer of the identification service (RequestAccessTokenRequest.execute(GetTargetsData, ...)).
 */
object IdentifyObservationRequest {

    class IdentifiedSpecies(val species: Species, val probability: Float)
}
