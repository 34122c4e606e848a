/*
 * Loads the app's master data from raw CSV resources on one background thread and serves lookups
 * by id, plus whole lists. warmUp starts the loader, using the loading and loaded flags to stop a
 * second thread from starting. waitForMasterData joins that thread, and each lookup method calls
 * it first, so callers block until the data is ready or get an IllegalStateException. The loader
 * fills the lateinit tables in a fixed order, because later tables resolve ids through lambdas
 * over earlier ones. A failed load records its exception and clears loading, so a later call
 * starts the load again.
 */
package ch.elvinix.florapp.data.csv

import android.content.res.Resources
import android.util.Log
import ch.elvinix.florapp.R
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
import ch.elvinix.florapp.domain.model.Reference
import ch.elvinix.florapp.domain.model.ReferenceId
import ch.elvinix.florapp.domain.model.SoilType
import ch.elvinix.florapp.domain.model.SoilTypeId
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
import ch.elvinix.florapp.domain.model.TaxonGroupSpecies
import de.siegmar.fastcsv.reader.NamedCsvReader
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * The language string selects which localized column each CSV reader takes names from.
 */
class CsvMasterDataRepository(private var resources: Resources, private var language: String) {
    /**
     * Assigned only by warmUp. waitForMasterData calls warmUp before joining, so the field is set
     * before it is read there.
     */
    private lateinit var loader: Thread

    /**
     * Set to true only as the last step of a successful load, after every table below has been
     * assigned. Callers that read the public tables directly should check it first.
     */
    val loaded = AtomicBoolean()
    /**
     * Stays true from the start of a load until its thread ends, whether the load succeeds or
     * fails. While it is true, warmUp will not start another thread.
     */
    private val loading = AtomicBoolean()

    /**
     * Why the last load failed, if it did.
     */
    @Volatile
    private var failure: Throwable? = null

    /**
     * Reading any of these public tables before the load finishes throws
     * UninitializedPropertyAccessException. Only the lookup methods wait for the load.
     */
    lateinit var accompanyingTreeData: CsvHostData<AccompanyingTree>
    lateinit var fertilityData: CsvHostData<Fertility>
    lateinit var habitatData: CsvHostData<Habitat>
    lateinit var hostData: CsvHostData<Host>
    lateinit var identificationBookData: CsvHostData<IdentificationBook>
    lateinit var landscapeStructureData: CsvHostData<LandscapeStructure>
    lateinit var microHabitatData: CsvHostData<MicroHabitat>
    private lateinit var referenceData: CsvHostData<Reference>
    lateinit var specialLocationData: CsvHostData<SpecialLocation>
    private lateinit var speciesData: CsvHostData<Species>
    lateinit var substrateData: CsvHostData<Substrate>
    lateinit var treeData: CsvHostData<Tree>
    lateinit var woodDegradationData: CsvHostData<WoodDegradation>
    lateinit var woodTypeData: CsvHostData<WoodType>

    lateinit var habitatTypeData: CsvHostData<HabitatType>

    lateinit var soilTypeData: CsvHostData<SoilType>

    // species groups by id and in file order
    private lateinit var speciesGroupData: HashMap<String, SpeciesGroup>
    /**
     * Kept next to the map because a HashMap loses the order in which groups appear in the file.
     */
    private lateinit var speciesGroupList: ArrayList<SpeciesGroup>

    // occurrence sector hints
    lateinit var occurrenceSectorData: CsvHintData

    // taxon groups and species mappings
    private lateinit var taxonGroups: CsvTaxonGroupData
    private lateinit var taxonGroupSpecies: CsvUrlData

    /**
     * Blocks the caller until the loader thread has finished, and starts the load first if it has
     * not begun. A load that failed is started again, and throws if it fails again.
     */
    fun waitForMasterData() {
        // This is the fast path once loading has succeeded; after that, the method neither locks
        // nor joins.
        if (!loaded.get()) {
            warmUp()
            try {
                // Joins whichever thread is current, whether this call or an earlier caller
                // started it.
                loader.join()
            } catch (e: InterruptedException) {
                // Restores the interrupt flag for the caller. If the load completed anyway, the
                // method returns normally.
                Thread.currentThread().interrupt()
                if (!loaded.get()) throw IllegalStateException("Interrupted while waiting for master data", e)
            }
            // The thread ended without setting loaded, so the load failed. The recorded failure
            // becomes the cause.
            if (!loaded.get()) {
                throw IllegalStateException("Master data could not be loaded", failure)
            }
        }
    }

    /**
     * Synchronized so two callers cannot both see loading as false and start two loader threads.
     */
    @Synchronized
    fun warmUp() {
        if (!loaded.get() && !loading.get()) {
            loading.set(true)
            loader = thread {
              try {
                val start = System.currentTimeMillis()
                val hintData = CsvHintData(resources.openRawResource(R.raw.hints), language)
                val urlData = CsvUrlData(resources.openRawResource(R.raw.urls), language, 0)
                val speciesGroupStream = resources.openRawResource(R.raw.species_groups)
                val groups = hashMapOf<String, SpeciesGroup>()
                val groupList = arrayListOf<SpeciesGroup>()
                InputStreamReader(speciesGroupStream, "UTF8").use { isr ->
                    // A row whose field count differs from the header throws, which ends the
                    // load. The first row is the header. Fields are read by column name, so
                    // language must match a column of the species group file.
                    NamedCsvReader.builder().commentCharacter('#').skipComments(true).build(isr).use { csv ->
                        for (row in csv) {
                            val item = SpeciesGroup(
                                id = SpeciesGroupId(row.getField("id")),
                                name = row.getField(language)
                            )
                            groups[item.id.value] = item
                            groupList.add(item)
                        }
                    }
                }
                speciesGroupData = groups
                speciesGroupList = groupList
                // The reference table resolves species groups through speciesGroupData, so that
                // field must already be assigned. The lambda reads the field on each call.
                referenceData = CsvHostData(resources.openRawResource(R.raw.references), language,
                    { id: SpeciesGroupId -> speciesGroupData[id.value] })
                habitatTypeData = CsvHostData(resources.openRawResource(R.raw.habitat_types), language,
                    { key, name -> urlData.get(key, name) })
                // Statistics rows look up their habitat type by converting the id to Int, so this
                // must run after habitatTypeData is assigned.
                val habitatStatisticsData = CsvHintData(resources.openRawResource(R.raw.habitat_statistics),
                    { id -> habitatTypeData[id.value.toInt()] })
                // presence status
                val statusData = CsvUrlData(resources.openRawResource(R.raw.status), language, 2)
                // Species depend on references, species groups, habitat statistics, presence
                // status, hints and URLs, so this comes after all of them. A species without
                // statistics gets an empty list, and a missing status or hint gives null.
                speciesData =
                    CsvHostData(resources.openRawResource(R.raw.species), language,
                        { id -> referenceData[id.value] },
                        { id -> speciesGroupData[id.value] },
                        { id -> habitatStatisticsData.hints[id] as List<HabitatStatistics>? ?: emptyList() },
                        { id -> (statusData.urls as LinkedHashMap<Any, PresenceStatus>)[id.value] },
                        { key -> hintData.hints[key] as String? },
                        { key, name -> urlData.get(key, name) }
                    )
                // Substrates are linked to species groups and flagged with isSubstrat; the
                // substrates(ids) filter relies on that group link.
                substrateData = CsvHostData(
                    stream = resources.openRawResource(R.raw.substrates),
                    locale = language,
                    speciesGroupFor = { id -> speciesGroupData[id.value] },
                    isSubstrat = true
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
                // Must follow taxonGroups, because each row is resolved through taxonGroups::get.
                taxonGroupSpecies = CsvUrlData(resources.openRawResource(R.raw.taxon_group_species), taxonGroups::get)
                // The elapsed load time in milliseconds, logged for information only.
                val load = System.currentTimeMillis() - start
                Log.i(TAG, "warmUp: ${load}")
                // Clears the cause from an earlier failed attempt before success is published.
                failure = null
                // Set last, so a thread that sees loaded as true also sees every table assigned
                // above.
                loaded.set(true)
              } catch (e: Exception) {
                // A failed load leaves loaded false, so the next caller loads again.
                Log.e(TAG, "Cannot load master data", e)
                failure = e
              } finally {
                // Cleared in finally so that, after a failure, the next warmUp can start a new
                // thread.
                loading.set(false)
              }
            }
        }
    }

    /**
     * Most id lookups convert the id value to Int to use it as the table key, and return null when
     * no row has that key.
     */
    fun accompanyingTree(id: AccompanyingTreeId): AccompanyingTree? {
        waitForMasterData()
        return accompanyingTreeData[id.value.toInt()]
    }

    fun fertility(id: FertilityId): Fertility? {
        waitForMasterData()
        return fertilityData[id.value.toInt()]
    }

    fun habitat(id: HabitatId): Habitat? {
        waitForMasterData()
        return habitatData[id.value.toInt()]
    }

    fun host(id: HostId): Host? {
        waitForMasterData()
        return hostData[id.value.toInt()]
    }

    fun identificationBook(id: IdentificationBookId): IdentificationBook? {
        waitForMasterData()
        return identificationBookData[id.value.toInt()]
    }

    fun landscapeStructure(id: LandscapeStructureId): LandscapeStructure? {
        waitForMasterData()
        return landscapeStructureData[id.value.toInt()]
    }

    @SuppressWarnings("unused")
    fun microHabitat(id: MicroHabitatId): MicroHabitat? {
        waitForMasterData()
        return microHabitatData[id.value.toInt()]
    }

    @SuppressWarnings("unused")
    fun specialLocation(id: SpecialLocationId): SpecialLocation? {
        waitForMasterData()
        return specialLocationData[id.value.toInt()]
    }

    fun species(id: SpeciesId): Species? {
        waitForMasterData()
        return speciesData[id.value.toInt()]
    }

    @SuppressWarnings("unused")
    fun substrate(id: SubstrateId): Substrate? {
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

    fun habitatType(id: HabitatTypeId): HabitatType? {
        waitForMasterData()
        // Unlike the Int-keyed lookups, this one passes the id value to the table unchanged.
        return habitatTypeData[id.value]
    }

    fun soilType(id: SoilTypeId): SoilType? {
        waitForMasterData()
        return soilTypeData[id.value]
    }

    fun reference(id: ReferenceId): Reference? {
        waitForMasterData()
        return referenceData[id.value]
    }

    /**
     * The species in file order, without the deprecated ones.
     */
    fun species(): List<Species> {
        waitForMasterData()
        return speciesData.hostsList
    }

    fun speciesGroups(): List<SpeciesGroup> {
        waitForMasterData()
        // Returns the list built by the loader, so the groups appear in species group file order.
        return speciesGroupList
    }

    fun references(): List<Reference> {
        waitForMasterData()
        return referenceData.hostsList
    }

    fun taxonGroupSpecies(): List<TaxonGroupSpecies> {
        waitForMasterData()
        // The taxon group species mappings as resolved during the load.
        return taxonGroupSpecies.taxonGroupSpecies
    }

    fun tree(id: TreeId): Tree? {
        waitForMasterData()
        return treeData[id.value.toInt()]
    }

    fun woodDegradation(id: WoodDegradationId): WoodDegradation? {
        waitForMasterData()
        return woodDegradationData[id.value.toInt()]
    }

    fun woodType(id: WoodTypeId): WoodType? {
        waitForMasterData()
        return woodTypeData[id.value.toInt()]
    }

    companion object {
        /**
         * The class's simple name, used as the log tag for the load messages.
         */
        val TAG = CsvMasterDataRepository::class.simpleName
    }
}
