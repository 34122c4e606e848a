/*
 * Forwards the latest fix from each fused-location callback into the owner's location flow; the
 * owner must be a LocationProvider, or the cast throws.
 */
package ch.elvinix.florapp.infrastructure.location

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

class LocationListener(private val owner: Any) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        (owner as LocationProvider)._location.value = result.lastLocation
    }
}
