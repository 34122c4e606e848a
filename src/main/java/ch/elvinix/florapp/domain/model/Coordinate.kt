package ch.elvinix.florapp.domain.model

import java.io.Serializable

/**
 * A WGS84 position in degrees; destructures as (latitude, longitude).
 */
data class Coordinate(val latitude: Double, val longitude: Double) : Serializable
