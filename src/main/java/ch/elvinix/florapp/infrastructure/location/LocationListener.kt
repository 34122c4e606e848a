package ch.elvinix.florapp.infrastructure.location

import com.google.android.gms.location.LocationCallback

/**
 * The same instance must be passed when removing updates.
 */
class LocationListener(private val owner: Any) : LocationCallback()
