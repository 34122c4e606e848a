package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.domain.model.CoordinateBounds

/**
 * This camera target covers the given bounds. areaType records what the bounds were built from.
 */
class Area(val bounds: CoordinateBounds, val areaType: AreaType) : MapViewModel.CameraAction()
