@file:JvmName("Durations")

package ch.elvinix.florapp.util.extension

import kotlin.time.Duration

/** A Kotlin [Duration] in milliseconds, for Java code, which sees a Duration as its encoded long. */
@JvmName("millis")
fun millis(duration: Duration): Long = duration.inWholeMilliseconds
