package ch.elvinix.florapp

import androidx.lifecycle.ProcessLifecycleOwner

import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.data.UpdateOccurrencesFileWorker
import ch.elvinix.florapp.infrastructure.tracking.EventTracker

/**
 * The app's start: keeps the instance that the code reaches as [Application.instance] and sets up
 * what runs for the whole process: the event tracker, and the occurrences-file check while the app
 * is in the foreground.
 */
class Application : android.app.Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this

        EventTracker.preferences = Preferences.instance(this)
        EventTracker.initialized = true

        ProcessLifecycleOwner.get().lifecycle.addObserver(UpdateOccurrencesFileWorker(this).lifecycleObserver)
    }

    companion object {
        @JvmStatic
        lateinit var instance: Application
            private set
    }
}
