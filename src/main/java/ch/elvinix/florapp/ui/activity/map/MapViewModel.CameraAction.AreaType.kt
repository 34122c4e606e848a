package ch.elvinix.florapp.ui.activity.map

/**
 * initializeMap uses NONE for the fallback Switzerland bounds.
 */
enum class AreaType { NONE, MARKERS, POLYGON }
