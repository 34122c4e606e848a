package ch.elvinix.florapp.net.service

import android.app.NotificationManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows each upload progress in the service's ongoing notification with the given id.
 */
fun notificationCollector(
    notificationManager: NotificationManager,
    id: Int,
    service: ObservationsUploaderService,
) = FlowCollector<State> { state ->
    if (state is State.Progress) {
        notificationManager.notify(id, service.createNotification(state.progress))
    }
}
