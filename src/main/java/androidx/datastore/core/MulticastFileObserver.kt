/*
 * Turns changes to one file into Unit signals on a producer channel. One directory observer is
 * shared per canonical parent folder, kept in a lock-guarded registry keyed by path. Each call
 * adds a delegate that forwards only events for its own file name. When the channel closes, the
 * delegate is removed, and the observer is stopped and unregistered once no delegates remain.
 */
package androidx.datastore.core

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import java.io.File

internal suspend fun ProducerScope<Unit>.observeFile(file: File) {
    val flowObserverDelegate: (String?) -> Unit = { path ->
        if (path == file.name) {
            trySendBlocking(Unit)
        }
    }
    val parentFile: File = file.parentFile
    val parentFolder: String = parentFile.getCanonicalFile().path
    synchronized(MulticastFileObserver.LOCK) {
        val multicastFileObserver: MulticastFileObserver = MulticastFileObserver.fileObservers.getOrPut(parentFolder) {
            MulticastFileObserver(parentFolder)
        }
        multicastFileObserver.delegates.also { communication ->
            communication.add(flowObserverDelegate)
            // A size of 1 means this delegate is the first, so watching starts only once for each
            // shared observer.
            if (communication.size == 1) {
                multicastFileObserver.startWatching()
            }
        }
    }
    // Unregisters the delegate and stops watching once no delegates remain
    val handle: DisposableHandle = DisposableHandle {
        synchronized(MulticastFileObserver.LOCK) {
            MulticastFileObserver.fileObservers[parentFolder]?.let { observer ->
                observer.delegates.remove(flowObserverDelegate)
                if (observer.delegates.isEmpty()) {
                    MulticastFileObserver.fileObservers.remove(parentFolder)
                    observer.stopWatching()
                }
            }
        }
    }
    // Emits one signal right after registration, before any file event arrives.
    send(Unit)
    awaitClose {
        handle.dispose()
    }
}
