package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.domain.model.Coordinate

/**
 * This camera target is centred on one point. initializeMap always uses zoom 17.
 */
class CoordinateWithZoom(val coordinate: Coordinate, val zoom: Int) : MapViewModel.CameraAction()
