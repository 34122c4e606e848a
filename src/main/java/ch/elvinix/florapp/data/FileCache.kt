package ch.elvinix.florapp.data

import android.util.Log

import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.Date
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import kotlin.concurrent.thread
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Caches arbitrary binary data in files, using a data key to look up, save and clean up the data.
 *
 * @param directory directory in which the files are stored.
 * @param maxAge period after which the data is considered stale and will be deleted on the next
 * cleanup run.
 */
class FileCache(private val directory: File, private val maxAge: Duration) {
    companion object {
        private val TAG = FileCache::class.simpleName
        /**
         * A cleanup pass is started at most once per interval, triggered by reads rather than by a
         * timer.
         */
        private val CLEANUP_INTERVAL = 1.toDuration(DurationUnit.HOURS)

        /**
         * Returns hex string representation of MD5 hash of [key].
         */
        private fun hashFromKey(key: String) =
            MessageDigest.getInstance("MD5")
                .digest(key.toByteArray(Charsets.UTF_8))
                .joinToString(transform = "%02x"::format, separator = "")
    }

    /**
     * Starting at 0 makes the first read start a cleanup.
     */
    private var lastCleanup = 0L

    /**
     * Returns the data for the provided [key], or null if it does not exist.
     */
    fun data(key: String): ByteArray? {
        // clean up stale files at most once per interval
        if (Date().time > lastCleanup + CLEANUP_INTERVAL.inWholeMilliseconds) {
            // Set before the thread starts, so reads that follow soon after do not start another
            // cleanup.
            lastCleanup = Date().time
            thread { cleanUp() }
        }

        val file = directory.resolve(hashFromKey(key))

        // Stale files are treated as missing even if cleanup has not deleted them yet; for
        // example, with a maxAge of one day, a file written 25 hours ago is ignored.
        if (file.exists() && Date().time - file.lastModified() < maxAge.inWholeMilliseconds)
            try {
                return file.inputStream().use { GZIPInputStream(it).use { gzip -> gzip.readBytes() } }
            }
            catch (e: IOException) {
                // A read failure, including a corrupt gzip stream, is logged and handled as a
                // cache miss.
                Log.e(TAG, "Cannot get cached data for key '$key' from $file", e)
            }

        return null
    }

    /**
     * Saves the [data] under the provided [key].
     */
    fun putData(key: String, data: ByteArray) {
        val file = directory.resolve(hashFromKey(key))

        try {
            // Overwrites any existing entry and updates its modification time, so the age counts
            // from the last write.
            file.outputStream().use { GZIPOutputStream(it).use { gzip -> gzip.write(data) } }
        }
        catch (e: IOException) {
            Log.e(TAG, "Cannot cache data for key '$key' in $file", e)
        }
    }

    /**
     * Deletes the files that are older than [maxAge].
     */
    private fun cleanUp() {
        val now = Date().time
        // listFiles returns null if the directory is missing, in which case nothing is deleted.
        directory.listFiles()?.forEach { file ->
            if (now - file.lastModified() >= maxAge.inWholeMilliseconds) {
                file.delete()
            }
        }
    }
}
