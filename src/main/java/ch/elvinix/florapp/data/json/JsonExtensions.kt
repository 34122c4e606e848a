package ch.elvinix.florapp.data.json

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads of optional JSON values: a missing key and an explicit null both read as null.
 */
fun JSONObject.getAnyOrNull(key: String): Any? = if (isNull(key)) null else get(key)

fun JSONObject.getStringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

fun JSONObject.getIntOrNull(key: String): Int? = if (isNull(key)) null else getInt(key)

fun JSONObject.getBooleanOrNull(key: String): Boolean? = if (isNull(key)) null else getBoolean(key)

fun JSONObject.getJSONArrayOrNull(key: String): JSONArray? = if (isNull(key)) null else getJSONArray(key)
