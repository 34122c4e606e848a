/*
 * Parses CSV data files into domain objects held in one generic container. Each constructor reads
 * a UTF-8 stream, takes the first row as the header, finds each column's position by its name,
 * then turns every later row into one entity type. Each entity is stored in a SparseArray keyed by
 * its integer id and in a list kept in file order. The entity type depends on which constructor is
 * called and, for two of them, on an integer file code. Lookups a row depends on, such as species
 * groups, references, hints or URLs, are passed in as functions and are called during
 * construction, so whatever data they read must already be loaded.
 */
package ch.elvinix.florapp.data.csv

import android.util.SparseArray

import ch.elvinix.florapp.domain.model.AccompanyingTree
import ch.elvinix.florapp.domain.model.AccompanyingTreeId
import ch.elvinix.florapp.domain.model.Fertility
import ch.elvinix.florapp.domain.model.FertilityId
import ch.elvinix.florapp.domain.model.Habitat
import ch.elvinix.florapp.domain.model.HabitatId
import ch.elvinix.florapp.domain.model.HabitatStatistics
import ch.elvinix.florapp.domain.model.HabitatType
import ch.elvinix.florapp.domain.model.HabitatTypeId
import ch.elvinix.florapp.domain.model.Host
import ch.elvinix.florapp.domain.model.HostId
import ch.elvinix.florapp.domain.model.IdentificationBook
import ch.elvinix.florapp.domain.model.IdentificationBookId
import ch.elvinix.florapp.domain.model.LandscapeStructure
import ch.elvinix.florapp.domain.model.LandscapeStructureId
import ch.elvinix.florapp.domain.model.MicroHabitat
import ch.elvinix.florapp.domain.model.MicroHabitatId
import ch.elvinix.florapp.domain.model.PresenceStatus
import ch.elvinix.florapp.domain.model.PresenceStatusId
import ch.elvinix.florapp.domain.model.Rank
import ch.elvinix.florapp.domain.model.Reference
import ch.elvinix.florapp.domain.model.ReferenceId
import ch.elvinix.florapp.domain.model.SoilType
import ch.elvinix.florapp.domain.model.SoilTypeId
import ch.elvinix.florapp.domain.model.SpecialLocation
import ch.elvinix.florapp.domain.model.SpecialLocationId
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.SpeciesGroup
import ch.elvinix.florapp.domain.model.SpeciesGroupId
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.domain.model.Substrate
import ch.elvinix.florapp.domain.model.SubstrateId
import ch.elvinix.florapp.domain.model.Tree
import ch.elvinix.florapp.domain.model.TreeId
import ch.elvinix.florapp.domain.model.WoodDegradation
import ch.elvinix.florapp.domain.model.WoodDegradationId
import ch.elvinix.florapp.domain.model.WoodType
import ch.elvinix.florapp.domain.model.WoodTypeId

import de.siegmar.fastcsv.reader.CsvReader
import de.siegmar.fastcsv.reader.CsvRow
import de.siegmar.fastcsv.reader.NamedCsvReader

import java.io.InputStream
import java.io.InputStreamReader

/**
 * Holds the entities read by one constructor. T must be the type that constructor builds: the `as
 * T` casts are unchecked at runtime, so a wrong T shows up later as a ClassCastException where a
 * value is used, not here.
 */
@Suppress("UNCHECKED_CAST")
class CsvHostData<T> {

    /**
     * Keyed by the entity's id value. A later row with the same id replaces the earlier entry.
     * Deprecated substrates and species are stored here too, so they can still be found by id.
     */
    val hosts = SparseArray<T>()

    /**
     * Rows appear in file order, and duplicate ids are all kept. The Substrate and Species
     * constructors leave deprecated rows out of this list, so it can be shorter than hosts.
     */
    val hostsList = mutableListOf<T>()

    /**
     * Returns null when no row had this id, as SparseArray.get does for a missing key.
     */
    operator fun get(id: Int): T? = hosts[id]

    /**
     * Builds HabitatType entities. The id, name, nameNormalized and infoURL columns are required,
     * and so are the column named by locale and "<locale>Normalized". For example, with locale
     * "de" the alternative name comes from column "de" and its normalized form from
     * "deNormalized".
     */
    constructor(
            stream: InputStream,
            locale: String,
            urlFor: (String, String) -> String?,
    ) {
        // use closes the reader and with it the given stream, so the caller cannot read the stream
        // again after construction. If the stream is empty, first() throws NoSuchElementException.
        InputStreamReader(stream, "UTF8").use { isr ->
            CsvReader.builder().build(isr).use { csvReader ->
                // The first row holds the column names.
                val header = csvReader.first().fields
                // indexOf returns -1 for a missing column, and fields[-1] then throws on the first
                // data row. Every column looked up here must therefore be present.
                val idIndex = header.indexOf("id")
                val nameIndex = header.indexOf("name")
                val nameTranslatedIndex = header.indexOf(locale)
                val nameIndexNormalized = header.indexOf("nameNormalized")
                val nameTranslatedIndexNormalized = header.indexOf("${locale}Normalized")
                val urlIndex = header.indexOf("infoURL")

                // The loop relies on the reader continuing after the row that first() consumed. If
                // the header were read again, "id".toInt() would throw.
                for (next in csvReader.iterator()) {
                    val fields = next.fields
                    // A non-numeric id throws NumberFormatException and aborts the whole
                    // constructor, so no partial object is returned.
                    val id = HabitatTypeId(fields[idIndex].toInt())
                    val infoUrlPlaceholder = fields[urlIndex]
                    // urlFor is not called for an empty infoURL cell.
                    val infoUrl = if (infoUrlPlaceholder.isNotEmpty()) {
                        urlFor(infoUrlPlaceholder, "habitatType")
                    } else null
                    // The URL template gets the id filled in.
                    val linkUrl = if (
                            infoUrlPlaceholder.isNotEmpty() &&
                            !infoUrl.isNullOrEmpty()
                    ) {
                        // Every "{id}" is replaced. For example, a template ending in "/{id}" with
                        // id 42 ends in "/42". The link stays null unless urlFor returned a
                        // non-empty string.
                        infoUrl.replace(
                                "{id}",
                                id.value.toString())
                    } else null
                    // Both names and both normalized names are taken exactly as they appear in the
                    // cells, so an empty cell gives an empty string, not null.
                    val element = HabitatType(
                            id = id,
                            name = fields[nameIndex],
                            altName = fields[nameTranslatedIndex],
                            normalizedName = fields[nameIndexNormalized],
                            normalizedAltName = fields[nameTranslatedIndexNormalized],
                            infoUrl = linkUrl,
                    )
                    // The same instance goes into both collections.
                    hosts.put(element.id.value, element as T)
                    hostsList.add(element as T)
                }
            }
        }
    }

    /**
     * Builds one of several entity types, chosen by the file code. The version argument becomes
     * part of the column names. Every branch reads the id column; the other column names differ
     * from branch to branch.
     */
    constructor(stream: InputStream, version: String, file: Int) {
        InputStreamReader(stream, "UTF8").use { isr ->
            CsvReader.builder().build(isr).use { csvReader ->
                val header = csvReader.first().fields
                // This index is shared by every branch below. A missing id column makes the first
                // data row throw.
                val idIndex = header.indexOf("id")


                // Codes not listed here, including unexpected values, fall through to the
                // Fertility branch.
                when (file) {
                    3 -> {
                        val codeIndex = header.indexOf("code")
                        // Habitat uses a hyphenated pattern that differs from the other branches.
                        // With version "fr", the columns are "name-fr" and "description-fr".
                        val nameIndex = header.indexOf("name-$version")
                        val descriptionIndex = header.indexOf("description-$version")
                        for (next in csvReader.iterator()) {
                            val fields = next.fields
                            // The description may be missing: the column can be absent or the row
                            // can be short, and either gives null. The code and name columns are
                            // still required.
                            val element = Habitat(
                                    id = HabitatId(fields[idIndex].toInt()),
                                    code = fields[codeIndex],
                                    name = fields[nameIndex],
                                    description = next.getFieldOrNull(descriptionIndex)
                            )
                            hosts.put(element.id.value, element as T)
                            hostsList.add(element as T)
                        }
                    }
                    14 -> {
                        // The version comes first with no separator here. Version "fr" reads the
                        // "frName" and "frDescription" columns.
                        val nameIndex = header.indexOf("${version}Name")
                        val descriptionIndex = header.indexOf("${version}Description")
                        for (next in csvReader.iterator()) {
                            val fields = next.fields
                            // Unlike Habitat, the description is required, so a missing column or
                            // a short row throws.
                            val element = WoodDegradation(
                                    id = WoodDegradationId(fields[idIndex].toInt()),
                                    name = fields[nameIndex],
                                    description = fields[descriptionIndex]
                            )
                            hosts.put(element.id.value, element as T)
                            hostsList.add(element as T)
                        }
                    }
                    15 -> {
                        // The value is read from the column named exactly by version.
                        val valueIndex = header.indexOf(version)
                        for (next in csvReader.iterator()) {
                            val fields = next.fields
                            val element = WoodType(
                                    id = WoodTypeId(fields[idIndex].toInt()),
                                    value = fields[valueIndex]
                            )
                            hosts.put(element.id.value, element as T)
                            hostsList.add(element as T)
                        }
                    }
                    // LandscapeStructure, MicroHabitat and SoilType use the same layout: code, a
                    // column named by version, and "<version>Normalized". All three columns are
                    // required.
                    6 -> {
                        val codeIndex = header.indexOf("code")
                        val valueIndex = header.indexOf(version)
                        val normalizedIndex = header.indexOf("${version}Normalized")
                        for (next in csvReader.iterator()) {
                            val fields = next.fields
                            val element = LandscapeStructure(
                                    id = LandscapeStructureId(fields[idIndex].toInt()),
                                    code = fields[codeIndex],
                                    name = fields[valueIndex],
                                    normalizedName = fields[normalizedIndex],
                            )
                            hosts.put(element.id.value, element as T)
                            hostsList.add(element as T)
                        }
                    }
                    // The column layout matches the LandscapeStructure branch. Only the entity
                    // type differs.
                    7 -> {
                        val codeIndex = header.indexOf("code")
                        val valueIndex = header.indexOf(version)
                        val normalizedIndex = header.indexOf("${version}Normalized")
                        for (next in csvReader.iterator()) {
                            val fields = next.fields
                            val element = MicroHabitat(
                                    id = MicroHabitatId(fields[idIndex].toInt()),
                                    code = fields[codeIndex],
                                    name = fields[valueIndex],
                                    normalizedName = fields[normalizedIndex],
                            )
                            hosts.put(element.id.value, element as T)
                            hostsList.add(element as T)
                        }
                    }
                    // The column layout matches the LandscapeStructure branch. Only the entity
                    // type differs.
                    9 -> {
                        val codeIndex = header.indexOf("code")
                        val valueIndex = header.indexOf(version)
                        val normalizedIndex = header.indexOf("${version}Normalized")
                        for (next in csvReader.iterator()) {
                            val fields = next.fields
                            val element = SoilType(
                                    id = SoilTypeId(fields[idIndex].toInt()),
                                    code = fields[codeIndex],
                                    name = fields[valueIndex],
                                    normalizedName = fields[normalizedIndex],
                            )
                            hosts.put(element.id.value, element as T)
                            hostsList.add(element as T)
                        }
                    }
                    // SpecialLocation has no normalized-name column. Only code and the version
                    // column are read.
                    10 -> {
                        val codeIndex = header.indexOf("code")
                        val valueIndex = header.indexOf(version)
                        for (next in csvReader.iterator()) {
                            val fields = next.fields
                            val element = SpecialLocation(
                                    id = SpecialLocationId(fields[idIndex].toInt()),
                                    code = fields[codeIndex],
                                    name = fields[valueIndex],
                            )
                            hosts.put(element.id.value, element as T)
                            hostsList.add(element as T)
                        }
                    }
                    // Tree reads only the id and the column named by version.
                    13 -> {
                        val valueIndex = header.indexOf(version)
                        for (next in csvReader.iterator()) {
                            val fields = next.fields
                            val element = Tree(
                                    id = TreeId(fields[idIndex].toInt()),
                                    name = fields[valueIndex]
                            )
                            hosts.put(element.id.value, element as T)
                            hostsList.add(element as T)
                        }
                    }
                    else -> {
                        // The layout is the same as SpecialLocation: code and the version column,
                        // with no normalized name.
                        val codeIndex = header.indexOf("code")
                        val valueIndex = header.indexOf(version)
                        for (next in csvReader.iterator()) {
                            val fields = next.fields
                            val element = Fertility(
                                    id = FertilityId(fields[idIndex].toInt()),
                                    code = fields[codeIndex],
                                    name = fields[valueIndex],
                            )
                            hosts.put(element.id.value, element as T)
                            hostsList.add(element as T)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds simple id/name entities chosen by the file code. Only the id and name columns are
     * read, and no translation or version is involved.
     */
    constructor(stream: InputStream, file: Int) {
        InputStreamReader(stream, "UTF8").use { isr ->
            CsvReader.builder().build(isr).use { csvReader ->
                val header = csvReader.first().fields
                val idIndex = header.indexOf("id")
                // Every branch reads this name column.
                val valueIndex = header.indexOf("name")


                when (file) {
                    // Code 1 builds AccompanyingTree.
                    1 ->
                        for (next in csvReader.iterator()) {
                            val fields = next.fields
                            val element = AccompanyingTree(
                                    id = AccompanyingTreeId(fields[idIndex].toInt()),
                                    name = fields[valueIndex]
                            )
                            hosts.put(element.id.value, element as T)
                            hostsList.add(element as T)
                        }
                    // Code 5 builds IdentificationBook.
                    5 ->
                        for (next in csvReader.iterator()) {
                            val fields = next.fields
                            val element = IdentificationBook(
                                    id = IdentificationBookId(fields[idIndex].toInt()),
                                    name = fields[valueIndex]
                            )
                            hosts.put(element.id.value, element as T)
                            hostsList.add(element as T)
                        }
                    else ->
                        for (next in csvReader.iterator()) {
                            // Any other code builds Host.
                            val fields = next.fields
                            val element = Host(
                                    id = HostId(fields[idIndex].toInt()),
                                    name = fields[valueIndex]
                            )
                            hosts.put(element.id.value, element as T)
                            hostsList.add(element as T)
                        }
                }
            }
        }
    }

    /**
     * Builds Substrate entities. A row is kept only when its species group resolves through
     * speciesGroupFor. The name and normalized name come from the locale column and
     * "<locale>Normalized".
     */
    constructor(
            stream: InputStream,
            locale: String,
            speciesGroupFor: (SpeciesGroupId) -> SpeciesGroup?,
            isSubstrat: Boolean,
    ) {
        InputStreamReader(stream, "UTF8").use { isr ->
            CsvReader.builder().build(isr).use { csvReader ->
                val header = csvReader.first().fields
                val idIndex = header.indexOf("id")
                val codeIndex = header.indexOf("code")
                // The group cell is passed as a string to SpeciesGroupId without being parsed as a
                // number.
                val groupIndex = header.indexOf("group")
                val nameIndex = header.indexOf(locale)
                val nameIndexNormalized = header.indexOf("${locale}Normalized")
                val parentIndex = header.indexOf("parent")
                val woodIndex = header.indexOf("wood")
                val deprecatedIndex = header.indexOf("deprecated")

                for (line in csvReader.iterator()) {
                    val fields = line.fields
                    val id = fields[groupIndex]
                    val group = SpeciesGroupId(id)
                    // When speciesGroupFor returns null, the row is skipped entirely and appears
                    // in neither hosts nor hostsList.
                    val speciesGroup = speciesGroupFor(group) ?: continue

                    val fieldCode = fields[codeIndex]
                    val fieldName = fields[nameIndex]
                    val fieldNameNormalized = fields[nameIndexNormalized]
                    // An empty or non-numeric parent cell gives a null parentId, but the parent
                    // column itself must exist.
                    val parent = fields[parentIndex].toIntOrNull()?.let { SubstrateId(it) }
                    // Only the exact text "1" counts as true. Any other value, such as "true" or
                    // "yes", gives false.
                    val wood = fields[woodIndex] == "1"
                    val deprecated = fields[deprecatedIndex] == "1"

                    val element = Substrate(
                            id = SubstrateId(fields[idIndex].toInt()),
                            code = fieldCode,
                            speciesGroup = speciesGroup,
                            name = fieldName,
                            normalizedName = fieldNameNormalized,
                            parentId = parent,
                            wood = wood,
                            deprecated = deprecated,
                    )
                    hosts.put(element.id.value, element as T)
                    // A deprecated substrate stays reachable by id through get but is left out of
                    // hostsList.
                    if (!element.deprecated) {
                        hostsList.add(element as T)
                    }
                }
            }
        }
    }

    /**
     * Builds Reference entities. NamedCsvReader looks up cells by header name rather than by
     * index, so there is no separate header step. Only the id, rootSpecies, default, speciesGroup
     * and locale columns are read.
     */
    constructor(
            stream: InputStream,
            locale: String,
            speciesGroupFor: (SpeciesGroupId) -> SpeciesGroup?,
    ) {
        InputStreamReader(stream, "UTF8").use { isr ->
            NamedCsvReader.builder().build(isr).use { csvReader ->
                csvReader.iterator().forEach { fields ->
                    val id = fields.getField("speciesGroup")
                    // The speciesGroup cell is passed to SpeciesGroupId unparsed, as in the
                    // Substrate constructor.
                    val group = SpeciesGroupId(id)
                    // return@forEach ends only this row, like continue in a loop. A reference
                    // whose group does not resolve is stored nowhere.
                    val speciesGroup = speciesGroupFor(group) ?: return@forEach

                    // The id and rootSpecies cells must be numeric, or toInt throws. The default
                    // flag is true only for the text "1".
                    val reference = Reference(
                            id = ReferenceId(fields.getField("id").toInt()),
                            name = fields.getField(locale),
                            speciesGroup = speciesGroup,
                            rootSpecies = SpeciesId(fields.getField("rootSpecies").toInt()),
                            default = fields.getField("default") == "1",
                    )
                    // References are never filtered by a deprecated flag, so every resolved row
                    // also goes into hostsList.
                    hosts.put(reference.id.value, reference as T)
                    hostsList.add(reference as T)
                }
            }
        }
    }

    /**
     * Builds Species entities, resolving each row's reference, species group, presence status,
     * hint, URLs and habitat statistics through the given functions. Rows whose group does not
     * resolve are dropped, and deprecated species are kept only in hosts.
     */
    constructor(
            stream: InputStream,
            locale: String,
            referenceFor: (ReferenceId) -> Reference?,
            speciesGroupFor: (SpeciesGroupId) -> SpeciesGroup?,
            habitatStatisticsFor: (SpeciesId) -> List<HabitatStatistics>,
            presenceStatusFor: (PresenceStatusId) -> PresenceStatus?,
            hintFor: (String) -> String?,
            urlFor: (String, String) -> String?,
    ) {
        // Required columns are read with fields[] and throw when missing: id, reference, group,
        // neophyte, name, nameNormalized, hint and deprecated. The others are read through
        // getFieldOrNull, so they may be absent.
        InputStreamReader(stream, "UTF8").use { isr ->
            CsvReader.builder().build(isr).use { csvReader ->
                val header = csvReader.first().fields
                val idIndex = header.indexOf("id")
                val referenceIndex = header.indexOf("reference")
                val speciesGroupIndex = header.indexOf("group")
                val rankIndex = header.indexOf("rank")
                val parentIndex = header.indexOf("parent")
                val presenceStatusIndex = header.indexOf("status")
                val neophyteIndex = header.indexOf("neophyte")
                val nameIndex = header.indexOf("name")
                val nameLocaleIndex = header.indexOf(locale)
                val nameLatinizedIndex = header.indexOf("nameNormalized")
                val nameLatinizedLocaleIndex = header.indexOf("${locale}Normalized")
                val hintIndex = header.indexOf("hint")
                val deprecatedIndex = header.indexOf("deprecated")
                val speciesProfileIndex = header.indexOf("infoURL")
                val remoteIdIndex = header.indexOf("infoID")

                // The functions below run once per row in this order: referenceFor,
                // speciesGroupFor, presenceStatusFor, hintFor, urlFor twice, then
                // habitatStatisticsFor. They stop at speciesGroupFor when the group does not
                // resolve.
                for (line in csvReader.iterator()) {
                    val fields = line.fields
                    // The reference is null when the cell is empty or non-numeric, or when
                    // referenceFor finds nothing. The row is still kept in that case.
                    val reference = fields[referenceIndex].toIntOrNull()?.let { ReferenceId(it) }?.let(referenceFor)
                    val group = SpeciesGroupId(fields[speciesGroupIndex])
                    // referenceFor has already run for a row that is skipped here.
                    val speciesGroup = speciesGroupFor(group) ?: continue
                    val presenceStatusField = line.getFieldOrNull(presenceStatusIndex)
                    // When the status column is absent or the row is short, presenceStatusFor is
                    // not called and the status is null.
                    val presenceStatus = presenceStatusField?.let { PresenceStatusId(it) }?.let(presenceStatusFor)
                    // Rank falls back to SPECIES when the field is absent, empty or non-numeric.
                    val rank = line.getFieldOrNull(rankIndex)?.toIntOrNull()?.let(Rank::fromId) ?: Rank.SPECIES
                    val fieldHint = fields[hintIndex]
                    // hintFor receives the raw cell on every row, including empty ones, and may
                    // return null.
                    val hint = hintFor(fieldHint)
                    // This is null only when the infoURL column is absent or the row is short. An
                    // empty cell is still a non-null string.
                    val speciesProfile = line.getFieldOrNull(speciesProfileIndex)
                    val id = SpeciesId(fields[idIndex].toInt())

                    val fieldName = fields[nameIndex]
                    // The localized name and its normalized form are optional per row, unlike the
                    // Latin name and nameNormalized.
                    val fieldNameLocale = line.getFieldOrNull(nameLocaleIndex)
                    val fieldNameLatinized = fields[nameLatinizedIndex]
                    val fieldNameLatinizedLocale = line.getFieldOrNull(nameLatinizedLocaleIndex)

                    // Like rank, the parent is null when the column is absent or the cell is not a
                    // number.
                    val parentId = line.getFieldOrNull(parentIndex)?.toIntOrNull()?.let { SpeciesId(it) }
                    // The infoID cell is kept as raw text without being parsed.
                    val remoteId = line.getFieldOrNull(remoteIdIndex)
                    // urlFor gets the same infoURL cell twice, once with "species" and once with
                    // "pictures". The results are stored raw: no "{id}" substitution happens here,
                    // unlike in the HabitatType constructor.
                    val speciesUrl = if (speciesProfile != null) urlFor(speciesProfile, "species") else null
                    val picturesUrl = if (speciesProfile != null) urlFor(speciesProfile, "pictures") else null
                    // Both flags are true only for the exact text "1".
                    val neophyte = fields[neophyteIndex] == "1"
                    val deprecated = fields[deprecatedIndex] == "1"

                    // habitatStatisticsFor is called even for deprecated species, so they carry their
                    // statistics when looked up by id.
                    val element = Species(
                            id = id,
                            name = fieldName,
                            altName = fieldNameLocale,
                            normalizedName = fieldNameLatinized,
                            normalizedAltName = fieldNameLatinizedLocale,
                            reference = reference,
                            speciesGroup = speciesGroup,
                            parent = parentId,
                            rank = rank,
                            presenceStatus = presenceStatus,
                            hint = hint,
                            urlSpeciesId = remoteId,
                            rawInfoUrl = speciesUrl,
                            rawPicturesUrl = picturesUrl,
                            invasiveNeophyte = neophyte,
                            deprecated = deprecated,
                            habitatStatistics = habitatStatisticsFor(id),
                    )
                    // A deprecated species stays reachable by id through get but is left out of
                    // hostsList.
                    hosts.put(element.id.value, element as T)
                    if (!element.deprecated) {
                        hostsList.add(element as T)
                    }
                }
            }
        }
    }
}

/**
 * The field at [index], or null when the row is shorter or the header lacks the column (-1).
 */
private fun CsvRow.getFieldOrNull(index: Int): String? = if (index in 0 until fieldCount) getField(index) else null
