/*
 * Wraps the fused location client so several callers can share one stream of high-accuracy fixes
 * at one-second intervals, and exposes the latest fix as a StateFlow and as LiveData. Callers
 * start and stop tracking with a tag, and the tags form a stack. Stops must therefore come in the
 * reverse order of the starts. Updates are requested only on the first successful start and are
 * removed when the last tag is popped. LocationListener receives the fixes and writes them into
 * _location, which is reset to null when tracking ends.
 */
package ch.elvinix.florapp.infrastructure.location

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.asLiveData
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.time.Duration.Companion.seconds

class LocationProvider(
    context: Context
) {
    private val applicationContext = context.applicationContext

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * Internal so that LocationListener can write each received fix; it starts as null and returns
     * to null whenever tracking stops.
     */
    internal val _location = MutableStateFlow<Location?>(null)
    val location = _location.asStateFlow()
    val locationData = _location.asLiveData()

    private val _tracking = MutableStateFlow(false)

    private val locationListener = LocationListener(this)

    // Stack of callers that requested tracking; updates stop once it is empty.
    private val tags = mutableListOf<String>()

    /**
     * Checks only the GPS provider, so startLocationTracking refuses to start while GPS is off,
     * even if other providers are on.
     */
    val enabled get() = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

    /**
     * True if either fine or coarse permission is granted; either one is enough for
     * startLocationTracking to proceed.
     */
    val permitted get() = listOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        .any { ContextCompat.checkSelfPermission(applicationContext, it) == PERMISSION_GRANTED }

    @SuppressLint("MissingPermission")
    fun startLocationTracking(tag: String) {
        // A repeated start whose tag is already on top of the stack is ignored, so it needs no
        // extra matching stop.
        if (tags.lastOrNull() == tag) {
            return
        }
        if (!enabled || !permitted) {
            return
        }
        tags.add(tag)
        // Later tags only join the stack; the single request made by the first start serves all of
        // them.
        if (_tracking.value) {
            return
        }

        val interval = 1.seconds
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, interval.inWholeMilliseconds).build()
        fusedLocationClient.requestLocationUpdates(request, locationListener, Looper.getMainLooper())

        _tracking.value = true
    }

    fun stopLocationTracking(tag: String) {
        // Only the top tag can be popped; a stop for any other tag, or a stop on an empty stack,
        // is ignored.
        if (tags.lastOrNull() != tag) {
            return
        }
        if (tags.isEmpty()) {
            return
        }
        tags.removeLast()
        if (tags.isNotEmpty()) {
            return
        }

        // With the last tag gone, updates are removed and the state is reset so that observers see
        // no stale location.
        fusedLocationClient.removeLocationUpdates(locationListener)
        _tracking.value = false
        _location.value = null
    }

    companion object {
        /** Whether GPS is on and a location permission granted, without a provider instance. */
        @JvmStatic
        fun isEnabledAndPermitted(context: Context): Boolean {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                listOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
                    .any { ContextCompat.checkSelfPermission(context, it) == PERMISSION_GRANTED }
        }
    }
}
