package ch.elvinix.florapp.data.occurrences

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.domain.model.OccurrenceSectorId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date
import org.junit.Rule
import ch.elvinix.florapp.StandInServerRule

@RunWith(RobolectricTestRunner::class)
class OccurrencesFileDownloaderTest {
    @get:Rule
    val standIn = StandInServerRule()
    private val server get() = standIn.server

    @Test
    fun anUpdateReplacesTheExistingFile() {
        val provider = DependencyProvider.occurrencesProvider(ApplicationProvider.getApplicationContext<Context>())
        provider.file.writeBytes(ByteArray(16))
        provider.file.setLastModified(0)

        OccurrencesFileDownloader(provider).invoke()

        // Bern's old town (Zytglogge)
        val bern = LocationInfo(46.948, 7.4474, 5f, Date(), LocationSource.GPS)
        // fromLocation maps the Bern location to a sector id; either !! fails the test if no id or
        // no sector comes back.
        val sector = provider.sector(OccurrenceSectorId.fromLocation(bern)!!)!!
        assertEquals("Plateau bernois", sector.name)
        // An id missing from the downloaded data gives null.
        assertNull(provider.sector(OccurrenceSectorId(9999)))
    }
}
