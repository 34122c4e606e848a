/*
 * Runs observation uploads as a foreground service, driven by start and cancel intent actions. A
 * start maps the int-array extra to ObservationIds and enters the foreground with a 0%
 * notification. It then launches one coroutine that feeds the shared state flow to a notification
 * collector and another, on the IO dispatcher, that runs Uploader against that flow. The running
 * job and the state live in the companion object, so other code can observe progress through
 * state. When the upload ends or is cancelled the service stops, and onDestroy leaves the
 * foreground and resets state to Idle.
 */
package ch.elvinix.florapp.net.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.ObservationId
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * A foreground service that uploads the observations passed with the start action
 * and shows the upload progress in a notification while the upload is ongoing.
 */
class ObservationsUploaderService : LifecycleService() {

    /**
     * Creates the ongoing notification showing the upload progress.
     */
    internal fun createNotification(progress: Float): Notification {
        // Progress is a fraction, so 0.456 becomes 46 and the title reads "<title>: 46%".
        val pg = (progress * 100).roundToInt()
        val title = getString(R.string.observations_upload_title)

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .apply {
                setSmallIcon(R.mipmap.ic_launcher)
                setContentTitle("$title: $pg%")
                setOngoing(true)
            }
            .build()
    }

    override fun onCreate() {
        super.onCreate()

        // Notification channels exist only from API 26, so older versions post on CHANNEL_ID
        // without registering it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "", NotificationManager.IMPORTANCE_LOW).apply {
                name = getString(R.string.observations_upload_channel_name)
                description = getString(R.string.observations_upload_channel_name)
            }

            getSystemService(NotificationManager::class.java)
                .createNotificationChannel(channel)
        }
    }

    override fun onDestroy() {
        // The STOP_FOREGROUND_REMOVE form exists from API 33. Both branches also remove the
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }

        // Observers of state see Idle once the service is gone, not a stale Progress value.
        _state.value = State.Idle.INSTANCE

        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        when (intent?.action) {
            ACTION_START -> {
                // A missing extra gives an empty list, which the check below handles.
                val ids = (intent?.getIntArrayExtra(EXTRA_IDS) ?: intArrayOf())
                    .map { ObservationId(it) }

                // An empty id list, or a start while an upload is running, launches nothing. The
                // service is stopped only when no upload is running.
                if (ids.isEmpty() || state.value is State.Progress) {
                    if (state.value !is State.Progress) {
                        stopSelf()
                        _state.value = State.Idle.INSTANCE
                    }
                    return START_STICKY
                }

                // Notification id 1 is also passed to the collector, so its updates replace this
                // notification.
                startForeground(1, createNotification(0F))

                val stateJob = lifecycleScope.launch {
                    val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    // This runs on lifecycleScope, so it ends when the upload coroutine cancels it
                    // or the service is destroyed.
                    _state.collect(
                        notificationCollector(
                            notificationManager,
                            1,
                            this@ObservationsUploaderService
                        )
                    )
                }

                // The job is kept in the companion object so that ACTION_CANCEL can reach it.
                job = lifecycleScope.launch(Dispatchers.IO) {
                    Uploader().start(this@ObservationsUploaderService, ids, _state)

                    withContext(Dispatchers.Default) {
                        stateJob.cancel()
                        // Once job is cleared, a later ACTION_CANCEL skips the state reset and
                        // only stops the service.
                        job = null
                        stopSelf()
                    }
                }
            }

            ACTION_CANCEL -> {
                // The state is reset only when an upload job exists.
                job?.let {
                    it.cancel()
                    _state.value = State.Idle.INSTANCE
                }
                stopSelf()
            }

            else -> {}
        }

        // If the system restarts a sticky service it may pass a null intent, which falls to the
        // empty else branch.
        return START_STICKY
    }

    companion object {
        private const val CHANNEL_ID = "observations_upload"
        const val ACTION_START = "start"
        const val ACTION_CANCEL = "cancel"
        const val EXTRA_IDS = "ids"
        private var job: Job? = null

        private val _state: MutableStateFlow<State> = MutableStateFlow(State.Idle.INSTANCE)
        val state = _state.asStateFlow()
    }
}
