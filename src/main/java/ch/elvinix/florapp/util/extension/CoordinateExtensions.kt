package ch.elvinix.florapp.util.extension

import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.LocationInfo

// Kotlin extension forms of the CoordinatesKt statics that need no map classes.

fun LocationInfo.toCoordinate(): Coordinate = Coordinate(latitude, longitude)
