/*
 * Reads the bundled master data CSVs through CsvMasterDataRepository in two languages. It checks
 * that names, alternative names, hints, links and relations come from that language's columns. The
 * second test builds the repository with a language that has no columns. Each lookup must then
 * throw IllegalStateException and leave loaded false, so a later lookup loads again instead of
 * keeping a failed state.
 */
package ch.elvinix.florapp.data.csv

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.domain.model.HabitatAnalysisMethod
import ch.elvinix.florapp.domain.model.HabitatTypeId
import ch.elvinix.florapp.domain.model.OccurrenceSectorId
import ch.elvinix.florapp.domain.model.SpeciesGroup
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.domain.model.SubstrateId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CsvMasterDataRepositoryTest {
    private val resources = ApplicationProvider.getApplicationContext<Context>().resources

    @Test
    fun lookupsInTwoLanguages() {
        // The language code picks the columns read: name stays the scientific name, while altName
        // and the links change with the language.
        val german = CsvMasterDataRepository(resources, "de")
        val goldenrod = german.species(SpeciesId(1009))!!
        assertEquals("Solidago canadensis L.", goldenrod.name)
        assertEquals("Kanadische Goldrute", goldenrod.altName)
        assertTrue(goldenrod.invasiveNeophyte)
        assertEquals("Neophyt", goldenrod.presenceStatus!!.name)
        assertEquals("Nur blühend sicher bestimmbar", german.species(SpeciesId(1004))!!.hint)
        // The pictures link carries the language in its path, as the French habitat link below
        // does.
        assertEquals("https://data.example/de/bilder/1009", goldenrod.picturesUrl)
        assertEquals(SpeciesId(1007), german.species(SpeciesId(1008))!!.parent)
        assertEquals("Gefässpflanzen", german.speciesGroups().first().name)
        // deprecated species resolve by id but are not listed
        assertTrue(german.species(SpeciesId(1011))!!.deprecated)
        assertFalse(german.species().any { it.deprecated })
        // An id absent from the data gives null, not an exception.
        assertNull(german.species(SpeciesId(1)))

        val french = CsvMasterDataRepository(resources, "fr")
        assertEquals("Solidage du Canada", french.species(SpeciesId(1009))!!.altName)
        assertEquals("Haut-marais", french.habitatType(HabitatTypeId(221))!!.altName)
        assertEquals("https://data.example/fr/milieu/221", french.habitatType(HabitatTypeId(221))!!.infoUrl)
        assertEquals("Écorce de feuillu", french.substrate(SubstrateId(2))!!.name)
        // Only substrates without a parent are compared; for the lichens group they must be
        // exactly 1, 3 and 4, in that order.
        assertEquals(listOf(SubstrateId(1), SubstrateId(3), SubstrateId(4)),
            french.substrates(setOf(SpeciesGroup.LICHENS)).filter { it.parentId == null }.map { it.id })
        assertEquals("Jura vaudois", french.occurrenceSectorData.hints[OccurrenceSectorId(619)])
        // Of all taxon-group assignments, only species 1006 belongs to a group of the FenJura
        // method.
        assertEquals(listOf(SpeciesId(1006)),
            french.taxonGroupSpecies().filter { it.group.method == HabitatAnalysisMethod.FenJura }.map { it.speciesId })
    }

    @Test
    fun aFailedLoadIsReportedAndTriedAgain() {
        val repository = CsvMasterDataRepository(resources, "xx")
        // Two rounds: the first failure must not be remembered, so the second lookup tries the
        // load again and fails again.
        repeat(2) {
            try {
                repository.species(SpeciesId(1009))
                // This is reached only if the lookup returned without throwing.
                throw AssertionError("master data without the language's columns loaded")
            } catch (e: IllegalStateException) {
                assertFalse(repository.loaded.get())
            }
        }
    }
}
