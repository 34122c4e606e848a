package ch.elvinix.florapp.domain

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The app's event bus: domain events (such as a deleted tracklog) are posted here and collected by
 * whoever shows the affected data.
 */
class MainEventBus {
    private val _events = MutableSharedFlow<Any>(extraBufferCapacity = 16)

    val events: SharedFlow<Any> = _events

    fun post(event: Any) {
        _events.tryEmit(event)
    }
}
