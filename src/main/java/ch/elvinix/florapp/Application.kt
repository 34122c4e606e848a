package ch.elvinix.florapp

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.`DownloadMissionsWorker$DownloadWorker`
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.data.UpdateOccurrencesFileWorker
import ch.elvinix.florapp.infrastructure.tracking.EventTracker

/**
 * The app's start: keeps the instance that the code reaches as [Application.instance] and sets up
 * what runs for the whole process: the event tracker, and the occurrences-file check while the app
 * is in the foreground.
 */
class Application : android.app.Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        instance = this

        EventTracker.preferences = Preferences.instance(this)
        EventTracker.initialized = true

        ProcessLifecycleOwner.get().lifecycle.addObserver(UpdateOccurrencesFileWorker(this).lifecycleObserver)

        // Every hour the missions worker checks whether a download is due, and downloads them then.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("downloadMissions", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(`DownloadMissionsWorker$DownloadWorker`::class.java, 1, TimeUnit.HOURS).build())
    }

    /** WorkManager starts on demand with its default configuration. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    companion object {
        @JvmStatic
        lateinit var instance: Application
            private set
    }
}
