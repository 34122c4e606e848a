/*
 * Lets Kotlin call the date formatting and parsing as extension methods. Every call forwards
 * unchanged to DateKt, which decides how null strings are handled.
 */
package ch.elvinix.florapp.util.extension

import java.text.SimpleDateFormat
import java.util.Date

// Kotlin extension forms of the DateKt statics.

fun Date.formatCompact(): String = DateKt.formatCompact(this)

fun Date.formatISODate(): String = DateKt.formatISODate(this)

fun Date.formatISOTimestamp(): String = DateKt.formatISOTimestamp(this)

fun Date.dateOnly(): Date = DateKt.getDateOnly(this)

fun String?.parseISODateOrNull(): Date? = DateKt.parseISODateOrNull(this)

fun String?.parseISOTimestamp(): Date = DateKt.parseISOTimestamp(this)

/**
 * Call get() on each use: SimpleDateFormat keeps state between calls, so each thread needs its own
 * instance.
 */
val rfc1123DateFormat: ThreadLocal<SimpleDateFormat>
    get() = DateKt.rfc1123DateFormat
