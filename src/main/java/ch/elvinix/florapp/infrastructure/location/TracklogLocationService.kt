/*
 * Runs as a foreground service that records a tracklog. On a normal start it finds which tracklog
 * to extend and requests a high-accuracy fix every second. It saves each fix to the repository and
 * appends it to the in-memory tracklog. The active tracklog and a tracking flag live in the
 * companion object as state flows, so other code can observe them without binding to the service.
 * The notification's stop and pause actions send intents back to this service: stop closes the
 * tracklog through the tracklog manager, while pause only stops the service and does not close it.
 * After a restart with a null intent, the tracklog id stored in preferences selects the tracklog
 * to resume.
 */
package ch.elvinix.florapp.infrastructure.location

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Looper
import androidx.annotation.MainThread
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.data.repository.PropertiesDataSource
import ch.elvinix.florapp.domain.model.TracklogId
import ch.elvinix.florapp.domain.model.TracklogWithLocations
import ch.elvinix.florapp.util.extension.toLocationInfo
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.time.Duration.Companion.seconds

class TracklogLocationService : LifecycleService() {
    private val tracklogsRepository = PropertiesDataSource(DependencyProvider.databaseProvider(this))

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    private val locationListener = object : LocationCallback() {
        // Each fix is stored with the active tracklog and appended to it.
        override fun onLocationResult(result: LocationResult) {
            for (location in result.locations.map { it.toLocationInfo() }) {
                // If the active tracklog has been cleared, for example by the stop action, the
                // remaining fixes in the batch are dropped.
                val tracklog = activeTracklog.value ?: return
                // The non-null assertion requires the active tracklog to have an id; a null id
                // throws here.
                tracklogsRepository.saveTracklogLocation(tracklog.id!!, location)
                // Assigning the result of withLocation publishes the extended tracklog to anyone
                // collecting activeTracklog.
                activeTracklog.value = tracklog.withLocation(location)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Notification channels exist only from API 26 onward; the channel id "location" must
        // match the one the notification builder uses below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("location", "Location Tracking", NotificationManager.IMPORTANCE_LOW)
            channel.description = "Tracks your location in the background"
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onDestroy() {
        // Updates are removed here, so any path that ends the service, including stopSelf from the
        // notification actions, also stops location delivery.
        fusedLocationClient.removeLocationUpdates(locationListener)
        tracking.value = false
        super.onDestroy()
    }

    @MainThread
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        when (intent?.action) {
            "stop" -> {
                // The manager calls run only when a tracklog is active; they close it, clear the
                // app position and reset the shared state.
                with(DependencyProvider.tracklogManager(this)) {
                    activeTracklog.value?.let {
                        stopService()
                        closeTracklog(it)
                        setAppPos(null)
                        activeTracklog.value = null
                    }
                }
                stopSelf()
                return START_NOT_STICKY
            }

            "pause" -> {
                // Pause stops the service but keeps activeTracklog and the stored id, so a later
                // start can continue the same tracklog.
                DependencyProvider.tracklogManager(this).stopService()
                stopSelf()
                return START_NOT_STICKY
            }
        }

        // A non-null intent must carry a TracklogId extra; if the extra is missing, the non-null
        // cast fails.
        val tracklog = if (intent != null) {
            // The typed getSerializableExtra overload exists only from API 33; older versions fall
            // back to the untyped call.
            val tracklogId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("tracklogId", TracklogId::class.java)
            } else {
                intent.getSerializableExtra("tracklogId")
            } as TracklogId
            tracklogsRepository.tracklog(tracklogId)
        } else {
            with(Preferences.instance(this)) {
                // A stored value of -1 means no tracklog was active, which leads to the null
                // branch and the early stop below.
                activeTracklogId.get().takeIf { it != -1 }?.let { TracklogId(it.toInt()) }
            }?.let {
                tracklogsRepository.tracklog(it)
            }
        }

        // With nothing to track, the service stops before going to the foreground and asks not to
        // be restarted.
        if (tracklog == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        activeTracklog.value = tracklog

        val interval = 1.seconds
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, interval.inWholeMilliseconds).build()
        // Callbacks are delivered on the main looper, so activeTracklog and the repository writes
        // are updated from the main thread.
        fusedLocationClient.requestLocationUpdates(request, locationListener, Looper.getMainLooper())

        val notification = NotificationCompat.Builder(this, "location").apply {
            setContentTitle(getString(R.string.map_tracking))
            setSmallIcon(R.mipmap.ic_launcher)

            // Both actions use request code 0, but their intents differ in action, so the system
            // keeps two separate PendingIntents.
            addAction(
                0,
                getString(R.string.select_stop_tracklog_action_stop),
                PendingIntent.getService(
                    this@TracklogLocationService,
                    0,
                    Intent(this@TracklogLocationService, TracklogLocationService::class.java).apply {
                        action = "stop"
                    },
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            addAction(
                0,
                getString(R.string.select_stop_tracklog_action_pause),
                PendingIntent.getService(
                    this@TracklogLocationService,
                    0,
                    Intent(this@TracklogLocationService, TracklogLocationService::class.java).apply {
                        action = "pause"
                    },
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        }.build()

        tracking.value = true
        // Persisting the id lets a restart with a null intent resume this same tracklog.
        with(Preferences.instance(this)) {
            activeTracklogId.set(activeTracklog.value?.id?.value)
        }
        startForeground(1, notification)

        // START_STICKY makes the system recreate the service after it is killed, passing a null
        // intent that the branch above handles.
        return START_STICKY
    }

    companion object {
        /**
         * Process-wide state that outlives any single service instance and is written both here
         * and by the notification actions.
         */
        val activeTracklog = MutableStateFlow(null as TracklogWithLocations?)
        val tracking = MutableStateFlow(false)
    }
}
