/*
 * Null-aware reads from a database cursor and typed writes into ContentValues, so repositories can
 * map nullable columns to nullable Kotlin values. Each reader takes a column index, such as one
 * from getColumnIndexOrThrow.
 */
package ch.elvinix.florapp.data.repository

import android.content.ContentValues
import android.database.Cursor
import ch.elvinix.florapp.util.extension.parseISOTimestamp
import java.util.Date

/**
 * The column's value through [read], or null when the column is null.
 */
fun <T> Cursor.nullable(index: Int, read: (Int) -> T): T? = if (isNull(index)) null else read(index)

fun Cursor.nullString(index: Int): String? = nullable(index, ::getString)

fun Cursor.nullInt(index: Int): Int? = nullable(index, ::getInt)

fun Cursor.nullDouble(index: Int): Double? = nullable(index, ::getDouble)

/**
 * Any non-zero integer reads as true, and 0 reads as false.
 */
fun Cursor.getBoolean(index: Int): Boolean = getInt(index) != 0

/**
 * An ISO timestamp column as a date.
 */
fun Cursor.getDate(index: Int): Date = getString(index).parseISOTimestamp()

/**
 * Each typed wrapper picks one put overload, and a null value is stored as SQL NULL.
 */
fun ContentValues.putInteger(key: String, value: Int?) = put(key, value)

fun ContentValues.putText(key: String, value: String?) = put(key, value)

fun ContentValues.putDouble(key: String, value: Double?) = put(key, value)

fun ContentValues.putBoolean(key: String, value: Boolean?) = put(key, value)
