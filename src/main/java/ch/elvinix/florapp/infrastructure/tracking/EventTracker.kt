package ch.elvinix.florapp.infrastructure.tracking

import android.content.ContentValues
import android.os.Build
import android.util.Log

import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.Application
import ch.elvinix.florapp.data.DependencyProvider

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Simple utility class for tracking simple events.
 *
 * The [EventTracker] can track discrete types of [event]s. It is a simple log of approximate
 * timestamps at which certain events occurred.
 *
 * [EventTracker] uses the SQLite table `events` to store event logs.
 */
object EventTracker {

    lateinit var preferences: Preferences

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. Locale.ROOT keeps
     * the digits ASCII, and the time is in the device's default time zone.
     */
    private val timestampFormat = ThreadLocal.withInitial {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
    }

    var initialized = false

    /**
     * Record an [event].
     *
     * Every event must have a [type], but an additional [context] can be provided.
     */
    @JvmStatic
    fun event(type: String, context: String) {
        // Events recorded before initialization are dropped with only a warning.
        if (!initialized) {
            Log.w("EventTracker", "Event tracker has not been initialized")
            return
        }

        val values = ContentValues()
        values.put("time", timestampFormat.get().format(Date()))
        values.put("type", type)
        values.put("context", context)
        // With no user info, userId and userName are stored as null.
        values.put("userId", preferences.userInfo?.personId?.value)
        values.put("userName", preferences.userInfo?.username)
        values.put("appVersion", "3.6.1")
        values.put("osVersion", Build.VERSION.RELEASE)

        // The provider's database, asked each time: a backup or a restore closes it and the provider
        // opens it again.
        DependencyProvider.databaseProvider(Application.instance).database.database.insert("events", null, values)
    }

}
