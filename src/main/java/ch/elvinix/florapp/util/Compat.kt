package ch.elvinix.florapp.util

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import java.io.Serializable

/**
 * Typed reads of Serializable extras on every API level (the typed getSerializable exists from
 * API 33 on). getSerializableOrNull reads a missing value or one of another class as null;
 * getSerializableValue requires the value and throws without it.
 */
object Compat {

    @JvmStatic
    fun <T : Serializable> getSerializableOrNull(bundle: Bundle?, key: String, type: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle?.getSerializable(key, type)
        } else {
            @Suppress("DEPRECATION")
            bundle?.getSerializable(key)?.let { if (type.isInstance(it)) type.cast(it) else null }
        }

    @JvmStatic
    fun <T : Serializable> getSerializableOrNull(intent: Intent?, key: String, type: Class<T>): T? =
        getSerializableOrNull(intent?.extras, key, type)

    @JvmStatic
    fun <T : Serializable> getSerializableValue(bundle: Bundle?, key: String, type: Class<T>): T =
        getSerializableOrNull(bundle, key, type) ?: throw IllegalArgumentException("no $key")

    @JvmStatic
    fun <T : Serializable> getSerializableValue(intent: Intent?, key: String, type: Class<T>): T =
        getSerializableOrNull(intent, key, type) ?: throw IllegalArgumentException("no $key")

    /**
     * The application info of a package with its meta-data.
     */
    @JvmStatic
    fun getApplicationInfo(packageManager: PackageManager, packageName: String): ApplicationInfo =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
        } else {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        }
}

fun <T : Serializable> Intent.getSerializableValue(key: String, type: Class<T>): T =
    Compat.getSerializableValue(this, key, type)

fun <T : Serializable> Bundle.getSerializableValue(key: String, type: Class<T>): T =
    Compat.getSerializableValue(this, key, type)
