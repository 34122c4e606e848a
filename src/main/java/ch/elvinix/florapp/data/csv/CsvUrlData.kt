package ch.elvinix.florapp.data.csv

import ch.elvinix.florapp.domain.model.PresenceStatus
import ch.elvinix.florapp.domain.model.PresenceStatusId
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.domain.model.TaxonGroup
import ch.elvinix.florapp.domain.model.TaxonGroupSpecies

import de.siegmar.fastcsv.reader.NamedCsvReader
import de.siegmar.fastcsv.reader.NamedCsvRow

import java.io.InputStream
import java.io.InputStreamReader

/**
 * Keyed rows of a CSV file: URL templates (kind 0: columns id, name and one per language),
 * presence statuses (any other kind: id, <lang>, <lang>Description) or the species of the taxon
 * groups (columns group, value, species).
 */
class CsvUrlData {

    /**
     * URL templates under "id/name", or presence statuses under their id.
     */
    val urls = LinkedHashMap<Any, Any>()

    /**
     * The species of the taxon groups, in file order.
     */
    val taxonGroupSpecies = ArrayList<TaxonGroupSpecies>()

    constructor(input: InputStream, language: String, kind: Int) {
        read(input) { row ->
            val id = row.getField("id")
            if (kind == 0) {
                urls["$id/${row.getField("name")}"] = row.getField(language)
            } else {
                urls[id] = PresenceStatus(PresenceStatusId(id), row.getField(language), row.getField("${language}Description"))
            }
        }
    }

    constructor(input: InputStream, groupFor: (String) -> TaxonGroup?) {
        read(input) { row ->
            // Rows of an unknown group are dropped.
            val group = groupFor(row.getField("group") + ":" + row.getField("value")) ?: return@read
            taxonGroupSpecies += TaxonGroupSpecies(SpeciesId(row.getField("species").toInt()), group)
        }
    }

    /**
     * The URL template of [name] ("species", "pictures", "habitatType") for the placeholder [key].
     */
    fun get(key: String, name: String): String? = urls["$key/$name"] as String?

    private fun read(input: InputStream, block: (NamedCsvRow) -> Unit) {
        InputStreamReader(input, "UTF8").use { reader ->
            NamedCsvReader.builder().build(reader).use { csv -> csv.forEach(block) }
        }
    }
}
