/*
 * Builds small atlas files byte by byte and reads them back through OccurrencesFile. atlas writes
 * a header number and a sector count, then one ten-byte entry per sector (code, data offset,
 * species count). Next comes an optional statistics block behind a second header number, then
 * seven-byte species records (id, type, year). The tests check lookups by sector and species,
 * reading without statistics, and that a zero-filled or missing file reports no data.
 */
package ch.elvinix.florapp.data.occurrences

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.nio.ByteBuffer

class OccurrencesFileTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** Two sectors (codes 101 and 205); sector 205 holds species 7 and 12. */
    private fun atlas(statistics: Boolean): File {
        // Worked: 8 header bytes + 2 × 10 sector entries + 4 for the statistics marker = 32; with
        // statistics, 2 × 19 more bytes make 70.
        val dataOffset = 8 + 2 * 10 + 4 + (if (statistics) 2 * 19 else 0)
        val buffer = ByteBuffer.allocate(dataOffset + 2 * 7)
        buffer.putInt(1229344561).putInt(2)
        buffer.putInt(101).putInt(dataOffset).putShort(0)
        // Both sectors point at the same data offset, but 101 counts 0 species and 205 counts 2,
        // so 101 finds no species 7.
        buffer.putInt(205).putInt(dataOffset).putShort(2)
        buffer.putInt(if (statistics) 1398030676 else 0)
        if (statistics) {
            // Each sector writes eight shorts (sector index × 10 + n, so sector 205 starts at 10),
            // then the bytes 1, -2 and 3; 10 and -2 are read back as its statistics.
            repeat(2) { sector -> repeat(8) { buffer.putShort((sector * 10 + it).toShort()) }; buffer.put(1).put(-2).put(3) }
        }
        buffer.putInt(7).put(0).putShort(1950)
        buffer.putInt(12).put(2).putShort(0)
        return folder.newFile().apply { writeBytes(buffer.array()) }
    }

    @Test
    fun sectorAndOccurrencesAreReadBack() {
        val file = OccurrencesFile(atlas(statistics = true))
        assertTrue(file.dataAvailable)
        assertTrue(file.hasStatistics)
        val sector = file.sector(205)
        assertEquals(2, sector.occurrences)
        assertEquals(10.toShort(), sector.occurrencesLast5Years)
        assertEquals((-2).toShort(), sector.progressLast10Years)

        val occurrence = file.occurrence(205, 7)
        assertEquals(0, occurrence.type)
        assertEquals(1950, occurrence.lastObserved)
        assertEquals(2, file.occurrence(205, 12).type)
        assertNull(file.occurrence(205, 8))
        assertNull(file.occurrence(101, 7))
        assertNull(file.sector(300))
    }

    @Test
    fun fileWithoutStatisticsOrWithAnotherMagicNumber() {
        val file = OccurrencesFile(atlas(statistics = false))
        assertFalse(file.hasStatistics)
        assertEquals(1950, file.occurrence(205, 7).lastObserved)

        // Forty zero bytes do not start with the expected header number, so no data is available.
        val wrong = folder.newFile().apply { writeBytes(ByteArray(40)) }
        assertFalse(OccurrencesFile(wrong).dataAvailable)
        // A file that does not exist gives dataAvailable false, not an exception.
        assertFalse(OccurrencesFile(File(folder.root, "missing")).dataAvailable)
    }
}
