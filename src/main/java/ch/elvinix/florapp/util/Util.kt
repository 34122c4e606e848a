package ch.elvinix.florapp.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import java.io.File
import java.text.DecimalFormat
import java.text.Normalizer
import java.util.Locale

/**
 * Text, file and network helpers shared by the screens.
 */
object Util {

    /** Lower case without accents, for matching typed text against names. */
    @JvmStatic
    fun normalize(text: String): String =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase(Locale.ROOT)

    /** Bytes as B, kB, MB or GB with one decimal above bytes. */
    @JvmStatic
    fun formatSize(size: Int): String = formatSize(size.toLong())

    @JvmStatic
    fun formatSize(size: Long): String {
        val units = arrayOf("B", "kB", "MB", "GB")
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "$size B" else String.format(Locale.getDefault(), "%.1f %s", value, units[unit])
    }

    /** Up to two decimals, none when the number is whole. */
    @JvmStatic
    fun formatNumber(value: Double): String = DecimalFormat("0.##").format(value)

    /** The name a document provider shows for [uri], or its last path segment. */
    @JvmStatic
    fun getFileNameFromUri(context: Context, uri: Uri): String {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0)
        }
        return uri.lastPathSegment ?: uri.toString()
    }

    /** A content URI that other apps may read, or null for a file outside the shared folders. */
    @JvmStatic
    fun getImageUriFromFile(context: Context, file: File): Uri? =
        try {
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } catch (e: IllegalArgumentException) {
            null
        }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    @JvmStatic
    fun isNetworkMetered(context: Context): Boolean =
        context.getSystemService(ConnectivityManager::class.java)?.isActiveNetworkMetered ?: true

    /** Runs [block] and then waits until at least [millis] have passed since the start. */
    @JvmStatic
    fun <T> ensureDuration(millis: Long, block: () -> T): T {
        val start = System.currentTimeMillis()
        val result = block()
        val left = millis - (System.currentTimeMillis() - start)
        if (left > 0) Thread.sleep(left)
        return result
    }
}
