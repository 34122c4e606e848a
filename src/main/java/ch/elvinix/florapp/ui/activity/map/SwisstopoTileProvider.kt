/*
 * Supplies map tiles to Google Maps from a URL template and keeps each downloaded image on disk as
 * zoom/x/y.jpg. getTile first returns a cached file at most 30 days old. Otherwise it downloads
 * the tile, writes it to the cache and returns it as a 256-pixel tile. When the download fails, it
 * falls back to a cached copy of any age, and returns NO_TILE only if no file exists.
 */
package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.net.ServerAddress
import android.util.Log
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Tile provider that downloads map tiles and caches them on disk.
 */
class SwisstopoTileProvider(
    private val cacheDirectory: File,
    private val cacheUrl: String,
    val transparency: Float,
) : TileProvider {
    companion object {
        private val TAG = SwisstopoTileProvider::class.java.simpleName

        @Throws(IOException::class)
        fun downloadMapTile(url: URL): ByteArray {
            val connection = url.openConnection() as HttpURLConnection
            // One minute each for connecting and for reading.
            connection.connectTimeout = 60000
            connection.readTimeout = 60000
            if (connection.responseCode >= 300) {
                throw IOException("Cannot load tile from $url: HTTP status ${connection.responseCode}")
            }
            return connection.inputStream.use { stream ->
                stream.readBytes()
            }
        }
    }

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        return this.getTileInternal(x, y, zoom)
    }

    fun getTileInternal(x: Int, y: Int, zoom: Int): Tile {
        this.getTileFromCache(x, y, zoom, 30)
            .takeIf { it !== TileProvider.NO_TILE }
            ?.let {
                return it
            }

        // For example, zoom 12, x 2140 and y 1450 replace {zoom}, {x} and {y} before
        // ServerAddress.url resolves the result.
        val url = this.cacheUrl
            .replace("{zoom}", zoom.toString())
            .replace("{x}", x.toString())
            .replace("{y}", y.toString())

        // A failed download becomes NO_TILE, which the trailing takeIf turns into a lookup of a
        // cached copy with no age limit.
        return try {
            // The bytes are saved before being wrapped; a save failure is only logged, and the
            // tile is still returned.
            downloadMapTile(URL(ServerAddress.url(url))).also { bytes ->
                this.saveTileToCache(x, y, zoom, bytes)
            }.let {
                Tile(256, 256, it)
            }
        } catch (e: IOException) {
            e.printStackTrace()

            TileProvider.NO_TILE
        }
            .takeIf { it !== TileProvider.NO_TILE }
            ?: getTileFromCache(x, y, zoom, Int.MAX_VALUE)
    }

    fun getTileFromCache(x: Int, y: Int, zoom: Int, maxAgeDays: Int): Tile {
        // Locale.ENGLISH keeps the digits in the path ASCII whatever the device locale.
        val cacheFile = File(this.cacheDirectory, String.format(Locale.ENGLISH, "%d/%d/%d.jpg", zoom, x, y))

        if (!cacheFile.exists()) {
            return TileProvider.NO_TILE
        }

        val lastModified = cacheFile.lastModified()
        val ageMillis = System.currentTimeMillis() - lastModified
        val ageDays = ageMillis / (1000.0 * 60 * 60 * 24)

        // Age is rounded to whole days, so with a limit of 30 a file 30.4 days old is used, while
        // one 30.6 days old rounds to 31 and is skipped.
        if (ageDays.roundToInt() > maxAgeDays) {
            return TileProvider.NO_TILE
        }

        return try {
            Tile(256, 256, cacheFile.readBytes())
        } catch (e: IOException) {
            Log.w(TAG, "Cannot load tile image from $cacheFile", e)

            TileProvider.NO_TILE
        }
    }

    fun saveTileToCache(x: Int, y: Int, zoom: Int, tile: ByteArray) {
        val file = File(this.cacheDirectory, String.format(Locale.ENGLISH, "%d/%d/%d.jpg", zoom, x, y))
        // Missing directories are created; if creation fails, the tile is simply not cached.
        val directory = file.parentFile ?: return

        if (!directory.exists() && !directory.mkdirs()) {
            return
        }

        try {
            FileOutputStream(file).use { stream ->
                stream.write(tile)
            }
        } catch (e: IOException) {
            Log.w(TAG, "Cannot save tile image to $file", e)
        }
    }
}
