/*
 * Checks that the tile provider stores each downloaded tile in its cache folder as zoom/x/y.jpg
 * and serves that file once the server is gone. It also checks that a failed download falls back
 * to any cached file, however old, or else to NO_TILE. setUp gives each test a fresh temporary
 * cache folder and a fresh provider, so no tile carries over between tests.
 */
package ch.elvinix.florapp.ui.activity.map

import com.google.android.gms.maps.model.TileProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import ch.elvinix.florapp.StandInServerRule

@RunWith(RobolectricTestRunner::class)
class SwisstopoTileProviderTest {
    @get:Rule
    val folder = TemporaryFolder()
    @get:Rule
    val standIn = StandInServerRule()
    private val server get() = standIn.server
    private lateinit var cache: File
    private lateinit var provider: SwisstopoTileProvider

    @Before
    fun setUp() {
        cache = folder.newFolder("swisstopo")
        provider = SwisstopoTileProvider(
            cache,
            "https://wmts.geo.admin.ch/1.0.0/ch.swisstopo.pixelkarte-farbe/default/current/3857/{zoom}/{x}/{y}.jpeg",
            0.2f
        )
    }

    @Test
    fun tilesAreDownloadedOnceAndThenServedFromTheCache() {
        val tile = provider.getTile(266, 180, 9)!!
        // getTile(266, 180, 9) lands at 9/266/180.jpg: zoom first, then x, then y.
        val file = File(cache, "9/266/180.jpg")
        assertArrayEquals(tile.data, file.readBytes())

        // With the server stopped, the second read can only come from the file written by the
        // first.
        server.stop()
        assertArrayEquals(tile.data, provider.getTile(266, 180, 9)!!.data)
    }

    @Test
    fun aFailedDownloadFallsBackToAnyCachedTileElseNoTile() {
        // the stand-in, like swisstopo, serves no zoom 21: HTTP 404
        assertSame(TileProvider.NO_TILE, provider.getTile(1, 1, 21))

        val old = File(cache, "21/1/1.jpg").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        // This dates the file forty days back (40 × 24 × 3600 × 1000 milliseconds); when no
        // download succeeds, even a tile this old is returned.
        old.setLastModified(System.currentTimeMillis() - 40L * 24 * 3600 * 1000)
        assertArrayEquals(byteArrayOf(1, 2, 3), provider.getTile(1, 1, 21)!!.data)

        // a stale tile that can be downloaded again is replaced
        val stale = File(cache, "9/266/180.jpg").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(4)) }
        stale.setLastModified(System.currentTimeMillis() - 40L * 24 * 3600 * 1000)
        assertNotSame(TileProvider.NO_TILE, provider.getTile(266, 180, 9))
        // More than the single byte written above means a downloaded tile overwrote the
        // forty-day-old file.
        assertTrue(stale.readBytes().size > 1)
    }
}
