package ch.elvinix.florapp.data.csv

import android.content.res.Resources
import android.util.Log
import androidx.room.concurrent.FileLock
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.AccompanyingTree
import ch.elvinix.florapp.domain.model.AccompanyingTreeId
import ch.elvinix.florapp.domain.model.Fertility
import ch.elvinix.florapp.domain.model.FertilityId
import ch.elvinix.florapp.domain.model.Habitat
import ch.elvinix.florapp.domain.model.HabitatId
import ch.elvinix.florapp.domain.model.HabitatType
import ch.elvinix.florapp.domain.model.Host
import ch.elvinix.florapp.domain.model.HostId
import ch.elvinix.florapp.domain.model.IdentificationBook
import ch.elvinix.florapp.domain.model.IdentificationBookId
import ch.elvinix.florapp.domain.model.LandscapeStructure
import ch.elvinix.florapp.domain.model.LandscapeStructureId
import ch.elvinix.florapp.domain.model.MicroHabitat
import ch.elvinix.florapp.domain.model.MicroHabitatId
import ch.elvinix.florapp.domain.model.PresenceStatus
import ch.elvinix.florapp.domain.model.Reference
import ch.elvinix.florapp.domain.model.SoilType
import ch.elvinix.florapp.domain.model.SpecialLocation
import ch.elvinix.florapp.domain.model.SpecialLocationId
import ch.elvinix.florapp.domain.model.SpeciesGroup
import ch.elvinix.florapp.domain.model.SpeciesGroupId
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.Substrate
import ch.elvinix.florapp.domain.model.SubstrateId
import ch.elvinix.florapp.domain.model.Tree
import ch.elvinix.florapp.domain.model.TreeId
import ch.elvinix.florapp.domain.model.WoodDegradation
import ch.elvinix.florapp.domain.model.WoodDegradationId
import ch.elvinix.florapp.domain.model.WoodType
import ch.elvinix.florapp.domain.model.WoodTypeId
import de.siegmar.fastcsv.reader.CommentStrategy
import de.siegmar.fastcsv.reader.CsvReader
import de.siegmar.fastcsv.reader.NamedCsvReader
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * Holds all master data read from raw CSV resources. The data is loaded once on a background
 * thread, and every accessor waits for that load before reading.
 */
class CsvMasterDataRepository(private var resources: Resources, private var language: String) {
    private lateinit var loader: Thread

    private val loaded = AtomicBoolean()
    private val loading = AtomicBoolean()

    private lateinit var accompanyingTreeData: CsvHostData<AccompanyingTree>
    private lateinit var fertilityData: CsvHostData<Fertility>
    private lateinit var habitatData: CsvHostData<Habitat>
    private lateinit var hostData: CsvHostData<Host>
    private lateinit var identificationBookData: CsvHostData<IdentificationBook>
    private lateinit var landscapeStructureData: CsvHostData<LandscapeStructure>
    private lateinit var microHabitatData: CsvHostData<MicroHabitat>
    private lateinit var referenceData: CsvHostData<Reference>
    private lateinit var specialLocationData: CsvHostData<SpecialLocation>
    private lateinit var speciesData: CsvHostData<Species>
    private lateinit var substrateData: CsvHostData<Substrate>
    private lateinit var treeData: CsvHostData<Tree>
    private lateinit var woodDegradationData: CsvHostData<WoodDegradation>
    private lateinit var woodTypeData: CsvHostData<WoodType>

    private lateinit var habitatTypeData: CsvHostData<HabitatType>

    private lateinit var soilTypeData: CsvHostData<SoilType>

    // species groups by id (lockFilename) and in file order (lockChannel)
    private lateinit var speciesGroupData: FileLock

    // occurrence sector hints
    private lateinit var occurrenceSectorData: CsvHintData

    // taxon groups and species mappings
    private lateinit var taxonGroups: CsvTaxonGroupData
    private lateinit var taxonGroupSpecies: CsvUrlData

    /**
     * Blocks the caller until the loader thread has finished, and starts the load first if it has
     * not begun.
     */
    fun waitForMasterData() {
        if (!loaded.get()) {
            warmUp()
            try {
                loader.join()
            } catch (e: InterruptedException) {
            }
        }
    }

    fun warmUp() {
        if (!loaded.get() && !loading.get()) {
            // Set before the thread starts, so a repeat call made while this load runs does not
            // start another loader.
            loading.set(true)
            loader = thread {
                val start = System.currentTimeMillis()
                val hintData = CsvHintData(resources.openRawResource(R.raw.hints), language)
                val urlData = CsvUrlData(resources.openRawResource(R.raw.urls), language, 0)
                val speciesGroupStream = resources.openRawResource(R.raw.species_groups)
                val groups = FileLock()
                groups.lockFilename = hashMapOf<String, SpeciesGroup>()
                groups.lockChannel = arrayListOf<SpeciesGroup>()
                // The raw stream is decoded as UTF-8. use closes the reader and the stream even
                // when parsing throws.
                InputStreamReader(speciesGroupStream, "UTF8").use { isr ->
                    val csv = CsvReader.builder()
                    csv.commentCharacter('#')
                    csv.commentStrategy(CommentStrategy.NONE)
                    // A row whose field count differs from the header throws, which ends the
                    // loader thread with the remaining data unset.
                    csv.errorOnDifferentFieldCount(true)
                    // The first row is the header. Fields are read by column name, so language
                    // must match a column of the species group file.
                    NamedCsvReader(csv.build(isr)).use { csv2 ->
                        for (row in csv2) {
                            val item = SpeciesGroup(
                                id = SpeciesGroupId(row.getField("id")),
                                name = row.getField(language)
                            )
                            @Suppress("UNCHECKED_CAST")
                            (groups.lockFilename as HashMap<String, SpeciesGroup>)[item.id.value] = item
                            @Suppress("UNCHECKED_CAST")
                            (groups.lockChannel as ArrayList<SpeciesGroup>).add(item)
                        }
                    }
                }
                // The lookups passed to references, species and substrates below read this field,
                // so it is assigned before any of them is built.
                speciesGroupData = groups
                referenceData = CsvHostData(resources.openRawResource(R.raw.references), language,
                    { id -> (speciesGroupData.lockFilename as HashMap<String, SpeciesGroup>)[id.value] })
                habitatTypeData = CsvHostData(resources.openRawResource(R.raw.habitat_types), language,
                    { id -> urlData.get(id, "habitatType") })
                // Statistics resolve their ids through habitatTypeData, so habitat types are built
                // just above.
                val habitatStatisticsData = CsvHintData(resources.openRawResource(R.raw.habitat_statistics),
                    { id -> habitatTypeData[id.value.toInt()] })
                // presence status
                val statusData = CsvUrlData(resources.openRawResource(R.raw.status), language, 2)
                // Every lookup passed here reads data built earlier in this thread: references,
                // species groups, habitat statistics, status, hints and urls.
                speciesData =
                    CsvHostData(resources.openRawResource(R.raw.species), language,
                        { id -> referenceData[id.value.toInt()] },
                        { id -> (speciesGroupData.lockFilename as HashMap<String, SpeciesGroup>)[id.value] },
                        { id -> habitatStatisticsData.hints[id] ?: emptyList() },
                        { id -> (statusData.urls as LinkedHashMap<Any, PresenceStatus>)[id.value] },
                        { key -> hintData.hints[key] as String? },
                        { key, name -> urlData.get(key, name) }
                    )
                substrateData = CsvHostData(
                    file = resources.openRawResource(R.raw.substrates),
                    language = language,
                    speciesGroup = { id -> (speciesGroupData.lockFilename as HashMap<String, SpeciesGroup>)[id.value] },
                    list = false
                )
                fertilityData = CsvHostData(resources.openRawResource(R.raw.fertilities), language, 2)
                habitatData = CsvHostData(resources.openRawResource(R.raw.habitats), language, 3)
                soilTypeData = CsvHostData(resources.openRawResource(R.raw.soil_types), language, 9)
                landscapeStructureData = CsvHostData(resources.openRawResource(R.raw.landscape_structures), language, 6)
                microHabitatData = CsvHostData(resources.openRawResource(R.raw.micro_habitats), language, 7)
                specialLocationData = CsvHostData(resources.openRawResource(R.raw.special_locations), language, 10)
                hostData = CsvHostData(resources.openRawResource(R.raw.hosts), 0)
                treeData = CsvHostData(resources.openRawResource(R.raw.trees), language, 13)
                accompanyingTreeData = CsvHostData(resources.openRawResource(R.raw.accompanying_trees), 1)
                identificationBookData = CsvHostData(resources.openRawResource(R.raw.identification_books), 5)
                woodDegradationData = CsvHostData(resources.openRawResource(R.raw.wood_degradations), language, 14)
                woodTypeData = CsvHostData(resources.openRawResource(R.raw.wood_qualities), language, 15)
                // occurrence sector hints
                occurrenceSectorData = CsvHintData(resources.openRawResource(R.raw.occurrence_sectors))
                // taxon groups
                taxonGroups = CsvTaxonGroupData(resources.openRawResource(R.raw.taxon_groups))
                // Taxon group species resolve through taxonGroups, so the groups are loaded first.
                taxonGroupSpecies = CsvUrlData(resources.openRawResource(R.raw.taxon_group_species), taxonGroups::get)
                // Elapsed load time in milliseconds, measured from the start of this thread.
                val load = System.currentTimeMillis() - start
                Log.i(TAG, "warmUp: ${load}")
                // loaded is set before loading is cleared. If the order were reversed, a caller
                // could see both flags false and start a second loader.
                loaded.set(true)
                loading.set(false)
            }
        }
    }

    /**
     * Like the accessors below, this may block on the first call while the CSV files are parsed.
     */
    fun accompanyingTree(id: AccompanyingTreeId): AccompanyingTree {
        waitForMasterData()
        return accompanyingTreeData[id.value.toInt()]
    }

    fun fertility(id: FertilityId): Fertility {
        waitForMasterData()
        return fertilityData[id.value.toInt()]
    }

    fun habitat(id: HabitatId): Habitat {
        waitForMasterData()
        return habitatData[id.value.toInt()]
    }

    fun host(id: HostId): Host {
        waitForMasterData()
        return hostData[id.value.toInt()]
    }

    fun identificationBook(id: IdentificationBookId): IdentificationBook {
        waitForMasterData()
        return identificationBookData[id.value.toInt()]
    }

    fun landscapeStructure(id: LandscapeStructureId): LandscapeStructure {
        waitForMasterData()
        return landscapeStructureData[id.value.toInt()]
    }

    @SuppressWarnings("unused")
    fun microHabitat(id: MicroHabitatId): MicroHabitat {
        waitForMasterData()
        return microHabitatData[id.value.toInt()]
    }

    @SuppressWarnings("unused")
    fun specialLocation(id: SpecialLocationId): SpecialLocation {
        waitForMasterData()
        return specialLocationData[id.value.toInt()]
    }

    fun species(id: SpeciesId): Species {
        waitForMasterData()
        return speciesData[id.value.toInt()]
    }

    @SuppressWarnings("unused")
    fun substrate(id: SubstrateId): Substrate {
        waitForMasterData()
        return substrateData[id.value.toInt()]
    }

    @SuppressWarnings("unused")
    fun substrates(ids: Set<SpeciesGroupId>): ArrayList<Substrate> {
        waitForMasterData()
        val out = ArrayList<Substrate>()
        val all = substrateData.hostsList
        for (item in all) {
            if (ids.contains(item.speciesGroup.id)) {
                out += item
            }
        }
        return out
    }

    fun tree(id: TreeId): Tree {
        waitForMasterData()
        return treeData[id.value.toInt()]
    }

    fun woodDegradation(id: WoodDegradationId): WoodDegradation {
        waitForMasterData()
        return woodDegradationData[id.value.toInt()]
    }

    fun woodType(id: WoodTypeId): WoodType {
        waitForMasterData()
        return woodTypeData[id.value.toInt()]
    }

    companion object {
        val TAG = CsvMasterDataRepository::class.simpleName
    }
}
