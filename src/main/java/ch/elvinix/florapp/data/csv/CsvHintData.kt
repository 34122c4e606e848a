/*
 * Loads lookup data from a UTF-8 CSV stream into one map, and the constructor chosen decides the
 * shape of that data. The first constructor maps species ids to lists of habitat statistics and
 * drops rows whose habitat is unknown. The second maps occurrence sector ids to names. The third
 * maps raw id strings to one named column and skips '#' comment lines. Each constructor closes the
 * reader when it finishes.
 */
package ch.elvinix.florapp.data.csv

import ch.elvinix.florapp.domain.model.HabitatStatistics
import ch.elvinix.florapp.domain.model.HabitatType
import ch.elvinix.florapp.domain.model.HabitatTypeId
import ch.elvinix.florapp.domain.model.OccurrenceSectorId
import ch.elvinix.florapp.domain.model.SpeciesId

import de.siegmar.fastcsv.reader.CsvReader
import de.siegmar.fastcsv.reader.NamedCsvReader

import java.io.InputStream
import java.io.InputStreamReader

class CsvHintData {

    /**
     * Keys and values are typed Any because their types depend on the constructor, so readers must
     * know which one built the map.
     */
    val hints: HashMap<Any, Any>

    constructor(input: InputStream, habitatLookup: (HabitatTypeId) -> HabitatType?) {
        hints = HashMap<Any, Any>()
        InputStreamReader(input, "UTF8").use { reader ->
            CsvReader.builder().build(reader).use { csvReader ->
                // The first row holds the column names; the remaining rows follow on the same iterator
                val header = csvReader.iterator().next().fields
                val speciesIndex = header.indexOf("species")
                val habitatIndex = header.indexOf("habitat")
                val dominantIndex = header.indexOf("dominant")
                val characteristicIndex = header.indexOf("characteristic")
                csvReader.forEach { record ->
                    val fields = record.fields

                    // Rows whose habitat id the lookup cannot resolve are skipped. A non-numeric
                    // habitat or species field throws NumberFormatException.
                    val habitatType = habitatLookup(HabitatTypeId(fields[habitatIndex].toInt())) ?: return@forEach
                    // The dominant and characteristic flags are true only when the field is
                    // exactly "1".
                    val habitatStatistics = HabitatStatistics(habitatType, fields[dominantIndex] == "1", fields[characteristicIndex] == "1")

                    val speciesId = SpeciesId(fields[speciesIndex].toInt())
                    // getOrPut creates the list on a species' first row, and later rows append to
                    // it in file order.
                    hints.getOrPut(speciesId) { ArrayList<HabitatStatistics>() }.apply { this as ArrayList<HabitatStatistics>; add(habitatStatistics) }
                }
            }
        }
    }

    constructor(input: InputStream) {
        hints = HashMap<Any, Any>()
        InputStreamReader(input, "UTF8").use { reader ->
            CsvReader.builder().build(reader).use { csvReader ->
                val header = csvReader.iterator().next().fields
                val idIndex = header.indexOf("id")
                val nameIndex = header.indexOf("name")
                // If ids repeat, the later row overwrites the earlier name.
                csvReader.forEach { record ->
                    hints[OccurrenceSectorId(record.fields[idIndex].toInt())] = record.fields[nameIndex]
                }
            }
        }
    }

    /**
     * NamedCsvReader takes its header from the first row that is not a comment. Keys stay as the
     * raw id text and are not parsed into ids.
     */
    constructor(input: InputStream, column: String) {
        hints = HashMap<Any, Any>()
        InputStreamReader(input, "UTF8").use { reader ->
            NamedCsvReader.builder()
                    .commentCharacter('#')
                    .skipComments(true)
                    .build(reader).use { csvReader ->
                        csvReader.forEach { record ->
                            hints[record.getField("id")!!] = record.getField(column)!!
                        }
                    }
        }
    }
}
