/*
 * Reads and writes surveys, observations and their pictures in the local database, and turns
 * joined result rows into domain objects by resolving stored ids through the CSV master data. The
 * filter-based observations overload builds a where clause and an order clause and passes them to
 * the raw-SQL observations method. That method walks the cursor twice: first to gather pictures
 * per observation id, then to build one Observation per id. saveSurvey and saveObservation write
 * the same column names that the readers expect, and saveObservation rewrites an observation's
 * pictures inside one transaction. The recent-value queries return distinct recently used entries,
 * and classId decides whether recentValues reads surveys or observations.
 */
package ch.elvinix.florapp.data.repository

import android.content.ContentValues
import ch.elvinix.florapp.data.csv.CsvMasterDataRepository
import ch.elvinix.florapp.data.database.DatabaseProvider
import ch.elvinix.florapp.data.database.Param
import ch.elvinix.florapp.domain.model.Abundance
import ch.elvinix.florapp.domain.model.AbundanceUnit
import ch.elvinix.florapp.domain.model.AccompanyingTreeId
import ch.elvinix.florapp.domain.model.Aggregation
import ch.elvinix.florapp.domain.model.Certainty
import ch.elvinix.florapp.domain.model.Control
import ch.elvinix.florapp.domain.model.CoverQuality
import ch.elvinix.florapp.domain.model.Dominance
import ch.elvinix.florapp.domain.model.Evolution
import ch.elvinix.florapp.domain.model.FertilityId
import ch.elvinix.florapp.domain.model.FormType
import ch.elvinix.florapp.domain.model.HabitatId
import ch.elvinix.florapp.domain.model.HabitatTypeId
import ch.elvinix.florapp.domain.model.HostId
import ch.elvinix.florapp.domain.model.IdentificationBookId
import ch.elvinix.florapp.domain.model.LandscapeStructureId
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.domain.model.MicroHabitatId
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.ObservationId
import ch.elvinix.florapp.domain.model.ObservationRemoteId
import ch.elvinix.florapp.domain.model.Origin
import ch.elvinix.florapp.domain.model.Phenology
import ch.elvinix.florapp.domain.model.Picture
import ch.elvinix.florapp.domain.model.PictureRemoteId
import ch.elvinix.florapp.domain.model.PopulationSize
import ch.elvinix.florapp.domain.model.Presence
import ch.elvinix.florapp.domain.model.Project
import ch.elvinix.florapp.domain.model.ProjectId
import ch.elvinix.florapp.domain.model.Rank
import ch.elvinix.florapp.domain.model.SoilTypeId
import ch.elvinix.florapp.domain.model.SpecialLocationId
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.SpeciesCompleteness
import ch.elvinix.florapp.domain.model.SpeciesGroup
import ch.elvinix.florapp.domain.model.SpeciesGroupId
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.domain.model.Specimen
import ch.elvinix.florapp.domain.model.Stratum
import ch.elvinix.florapp.domain.model.SubstrateId
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.domain.model.SurveyId
import ch.elvinix.florapp.domain.model.SurveyReference
import ch.elvinix.florapp.domain.model.SurveyRemoteId
import ch.elvinix.florapp.domain.model.SurveyType
import ch.elvinix.florapp.domain.model.TreeId
import ch.elvinix.florapp.domain.model.Vitality
import ch.elvinix.florapp.domain.model.WoodDegradationId
import ch.elvinix.florapp.domain.model.WoodTypeId
import ch.elvinix.florapp.domain.repository.ObservationsRepository
import ch.elvinix.florapp.domain.repository.StringWithDate
import ch.elvinix.florapp.util.extension.formatISOTimestamp
import ch.elvinix.florapp.util.extension.parseISOTimestamp

/**
 * Holds the database provider, the master data used to turn stored ids into objects, and classId,
 * which only recentValues reads to choose its source table.
 */
class DatabaseSurveysRepository(
	@JvmField val provider: DatabaseProvider,
	private val masterData: CsvMasterDataRepository,
	private val classId: Int
) {
	companion object {

		/**
		 * Builds a placeholder Species for an id that the master data does not return, so an
		 * observation whose stored species is unknown still loads instead of failing; the id is
		 * put into both names.
		 */
		fun missingSpecies(id: SpeciesId) = Species(
			id = id,
			name = "Missing species #$id",
			altName = null,
			normalizedName = "missing species #$id",
			normalizedAltName = null,
			reference = null,
			speciesGroup = SpeciesGroup(
				id = SpeciesGroupId(""),
				name = "Missing Species Group"
			),
			parent = null,
			rank = Rank.SPECIES,
			presenceStatus = null,
			hint = null,
			urlSpeciesId = null,
			rawInfoUrl = null,
			rawPicturesUrl = null,
			invasiveNeophyte = false,
			deprecated = false,
			habitatStatistics = emptyList()
		)
	}

	/**
	 * Lists each distinct non-blank free-text identification book with the latest time of any
	 * observation using it, newest first. The trim and ifnull test drops both null and
	 * whitespace-only text, so a value of three spaces never appears.
	 */
	fun identificationBooks(): ArrayList<StringWithDate> = ArrayList<StringWithDate>().apply {
		provider.database.query("""
			select identificationBookFreeText, max(time) as time
			from observations
			where trim(ifnull(identificationBookFreeText, '')) <> ''
			group by identificationBookFreeText
			order by time desc
		""".trimIndent()).use { c ->
			while (c.moveToNext()) {
				// Column 0 is the free text, and column 1 is the max(time) aggregate, which is
				// parsed back from its ISO text form.
				add(StringWithDate(c.getString(0), c.getString(1).parseISOTimestamp()))
			}
		}
	}

	/**
	 * Runs the given where and order fragments against observations left-joined with surveys,
	 * projects and pictures, and returns at most limit observations. Each picture adds a row, so
	 * the order clause must keep all rows of one observation next to each other; otherwise the
	 * same observation is built more than once. A blank whereClause drops the where keyword
	 * entirely.
	 */
	fun observations(
		limit: Int,
		whereClause: String,
		orderClause: String
	): ArrayList<Observation> {
		// Joined columns whose names clash with observation columns (id, name, remoteId,
		// synchronized) get aliases, so getColumnIndex("id") and the like resolve to the
		// observation's own columns.
		val sql = """
			select o.id, o.remoteId, o.surveyType, o.survey, o.species, o.originalSpecies,
				o.locationLatitude, o.locationLongitude, o.locationAccuracy, o.locationTime, o.locationSource,
				o.time, o.origin, o.certainty, o.localityDescription, o.comment,
				o.presence, o.abundance, o.abundanceComment, o.unit, o.dominance, o.dominanceAbsolute,
				o.vitality, o.phenology, o.fertility, o.habitat, o.habitatType, o.habitatDescription,
				o.substrate, o.substrateDescription, o.stratum, o.aggregation,
				o.landscapeStructure, o.microHabitat, o.specialLocation, o.populationSize,
				o.treeDiameterAtBreastHeight, o.host, o.tree,
				o.accompanyingTree1, o.accompanyingTree2, o.accompanyingTree3,
				o.identificationBook, o.identificationBookFreeText, o.woodDegradation, o.woodType,
				o.specimen, o.specimenLabel, o.determiner, o.evolution, o.control, o.onMoss, o.onWood,
				o.postRecording, o.synchronized,
				s.name as surveyName, s.formType as surveyFormType,
				pr.id as projectId, pr.name as projectName, pr.selectable as projectSelectable,
				pr.parent as projectParent,
				p.code as pictureCode, p.remoteId as pictureRemoteId, p.synchronized as pictureSynchronized
			from observations o
				left join surveys s on o.survey = s.id
				left join projects pr on o.project = pr.id
				left join pictures p on o.id = p.observation
			${if (whereClause.isNotBlank()) "where $whereClause" else ""} 
			order by $orderClause
		"""
		val list = ArrayList<Observation>()
		// When the result is empty, moveToFirst fails and the empty list is returned.
		provider.database.query(sql).use { c ->
			if (c.moveToFirst()) {
				// Indexes are resolved by name once, before either pass, and reused for every row.
				val idIndex = c.getColumnIndex("id")
				val remoteIdIndex = c.getColumnIndex("remoteId")
				val speciesIndex = c.getColumnIndex("species")
				val timeIndex = c.getColumnIndex("time")
				val originIndex = c.getColumnIndex("origin")
				val originalSpeciesIndex = c.getColumnIndex("originalSpecies")
				val certaintyIndex = c.getColumnIndex("certainty")
				val presenceIndex = c.getColumnIndex("presence")
				val abundanceIndex = c.getColumnIndex("abundance")
				val unitIndex = c.getColumnIndex("unit")
				val abundanceCommentIndex = c.getColumnIndex("abundanceComment")
				val dominanceIndex = c.getColumnIndex("dominance")
				val dominanceAbsoluteIndex = c.getColumnIndex("dominanceAbsolute")
				val vitalityIndex = c.getColumnIndex("vitality")
				val phenologyIndex = c.getColumnIndex("phenology")
				val fertilityIndex = c.getColumnIndex("fertility")
				val habitatIndex = c.getColumnIndex("habitat")
				val habitatTypeIndex = c.getColumnIndex("habitatType")
				val habitatDescriptionIndex = c.getColumnIndex("habitatDescription")
				val substrateIndex = c.getColumnIndex("substrate")
				val substrateDescriptionIndex = c.getColumnIndex("substrateDescription")
				val stratumIndex = c.getColumnIndex("stratum")
				val aggregationIndex = c.getColumnIndex("aggregation")
				val landscapeStructureIndex = c.getColumnIndex("landscapeStructure")
				val microHabitatIndex = c.getColumnIndex("microHabitat")
				val specialLocationIndex = c.getColumnIndex("specialLocation")
				val populationSizeIndex = c.getColumnIndex("populationSize")
				val treeDiameterIndex = c.getColumnIndex("treeDiameterAtBreastHeight")
				val hostIndex = c.getColumnIndex("host")
				val treeIndex = c.getColumnIndex("tree")
				val accompanyingTree1Index = c.getColumnIndex("accompanyingTree1")
				val accompanyingTree2Index = c.getColumnIndex("accompanyingTree2")
				val accompanyingTree3Index = c.getColumnIndex("accompanyingTree3")
				val identificationBookIndex = c.getColumnIndex("identificationBook")
				val identificationBookFreeTextIndex = c.getColumnIndex("identificationBookFreeText")
				val woodDegradationIndex = c.getColumnIndex("woodDegradation")
				val woodTypeIndex = c.getColumnIndex("woodType")
				val specimenIndex = c.getColumnIndex("specimen")
				val specimenLabelIndex = c.getColumnIndex("specimenLabel")
				val determinerIndex = c.getColumnIndex("determiner")
				val evolutionIndex = c.getColumnIndex("evolution")
				val controlIndex = c.getColumnIndex("control")
				val onMossIndex = c.getColumnIndex("onMoss")
				val onWoodIndex = c.getColumnIndex("onWood")
				val localityDescriptionIndex = c.getColumnIndex("localityDescription")
				val commentIndex = c.getColumnIndex("comment")
				val postRecordingIndex = c.getColumnIndex("postRecording")
				val synchronizedIndex = c.getColumnIndex("synchronized")
				val locationLatitudeIndex = c.getColumnIndex("locationLatitude")
				val locationLongitudeIndex = c.getColumnIndex("locationLongitude")
				val locationAccuracyIndex = c.getColumnIndex("locationAccuracy")
				val locationTimeIndex = c.getColumnIndex("locationTime")
				val locationSourceIndex = c.getColumnIndex("locationSource")
				val surveyIndex = c.getColumnIndex("survey")
				val surveyNameIndex = c.getColumnIndex("surveyName")
				val surveyTypeIndex = c.getColumnIndex("surveyType")
				val surveyFormTypeIndex = c.getColumnIndex("surveyFormType")
				val projectIdIndex = c.getColumnIndex("projectId")
				val projectNameIndex = c.getColumnIndex("projectName")
				val projectSelectableIndex = c.getColumnIndex("projectSelectable")
				val projectParentIndex = c.getColumnIndex("projectParent")
				val pictureRemoteIdIndex = c.getColumnIndex("pictureRemoteId")
				val pictureCodeIndex = c.getColumnIndex("pictureCode")
				val pictureSynchronizedIndex = c.getColumnIndex("pictureSynchronized")
				// First pass: collect the pictures of every observation
				val pictures = mutableMapOf<Int, MutableList<Picture>>()
				// The left join gives an observation without pictures a single row whose picture
				// columns are null; such rows add nothing to the map.
				do {
					val id = c.getInt(idIndex)
					// The picture code column alone decides whether a row carries a picture.
					if (!c.isNull(pictureCodeIndex)) {
						val picture = Picture(
							code = c.getString(pictureCodeIndex),
							remoteId = c.nullable(pictureRemoteIdIndex) { PictureRemoteId(c.getInt(it)) },
							isSynchronized = c.getBoolean(pictureSynchronizedIndex)
						)
						// Pictures are keyed by the raw Int id and appended in row order, which is
						// position order whenever the order clause ends with p.position.
						pictures.getOrPut(id) { mutableListOf() }.add(picture)
					}
				} while (c.moveToNext())
				// Rewinds for the second pass; without it the second loop would start after the
				// last row.
				c.moveToFirst()
				// Second pass: one observation per id, rows repeat for each picture
				var previousId: ObservationId? = null
				// Example with limit 2 and rows for ids 5, 5, 7, 9: id 5 is built from its first
				// row and gets both pictures from the map, the second row of 5 is skipped, and 7
				// is built. The loop then stops because the list holds 2, so row 9 is never read.
				do {
					val id = ObservationId(c.getInt(idIndex))
					if (id != previousId) {
						// The species id must resolve in the master data; if the lookup returns
						// null, missingSpecies supplies a placeholder.
						val speciesId = SpeciesId(c.getInt(speciesIndex))
						val observation = Observation(
							id = id,
							remoteId = c.nullable(remoteIdIndex) { ObservationRemoteId(c.getInt(it)) },
							species = masterData.species(speciesId) ?: missingSpecies(speciesId),
							originalSpecies = c.nullString(originalSpeciesIndex),
							location = c.nullable(locationLatitudeIndex) {
								// Only the latitude column is checked; once it is present,
								// longitude, accuracy, time and source are read as if they are
								// present too.
								LocationInfo(
									latitude = c.getDouble(locationLatitudeIndex),
									longitude = c.getDouble(locationLongitudeIndex),
									accuracy = c.getFloat(locationAccuracyIndex),
									time = c.getString(locationTimeIndex).parseISOTimestamp(),
									source = LocationSource.fromId(c.getInt(locationSourceIndex))
								)
							},
							time = c.getDate(timeIndex),
							project = c.nullable(projectIdIndex) {
								// Project fields come from the joined projects row and are read
								// only when the aliased projectId column passes the nullable
								// check.
								Project(
									id = ProjectId(c.getInt(projectIdIndex)),
									name = c.getString(projectNameIndex),
									selectable = c.getBoolean(projectSelectableIndex),
									parentId = c.nullable(projectParentIndex) { ProjectId(c.getInt(it)) }
								)
							},
							survey = c.nullable(surveyIndex) {
								// Both this reference's type and the surveyType field below read
								// the observation's own surveyType column, not the survey row, and
								// fall back to OBSERVATION; a missing survey name becomes empty
								// text.
								SurveyReference(
									id = SurveyId(c.getInt(surveyIndex)),
									name = c.nullString(surveyNameIndex) ?: "",
									type = c.nullable(surveyTypeIndex) { SurveyType.fromId(c.getInt(it)) } ?: SurveyType.OBSERVATION,
									formType = FormType.fromCode(c.getString(surveyFormTypeIndex))
								)
							},
							surveyType = c.nullable(surveyTypeIndex) { SurveyType.fromId(c.getInt(it)) } ?: SurveyType.OBSERVATION,
							origin = c.nullable(originIndex) { Origin.fromId(c.getInt(it)) },
							certainty = Certainty.fromId(c.getInt(certaintyIndex)),
							presence = c.nullable(presenceIndex) { Presence.fromId(c.getInt(it)) },
							abundance = c.nullable(abundanceIndex) { Abundance.fromId(c.getInt(abundanceIndex)) },
							abundanceUnit = c.nullable(unitIndex) { AbundanceUnit.fromId(c.getInt(unitIndex)) },
							abundanceComment = c.nullString(abundanceCommentIndex),
							dominance = c.nullable(dominanceIndex) { Dominance.fromId(c.getInt(dominanceIndex)) },
							absoluteDominance = c.nullDouble(dominanceAbsoluteIndex),
							vitality = c.nullable(vitalityIndex) { Vitality.fromId(c.getInt(vitalityIndex)) },
							phenology = c.nullable(phenologyIndex) { Phenology.fromId(c.getInt(phenologyIndex)) },
							fertility = c.nullable(fertilityIndex) { masterData.fertility(FertilityId(c.getInt(fertilityIndex))) },
							habitat = c.nullable(habitatIndex) { masterData.habitat(HabitatId(c.getInt(habitatIndex))) },
							habitatType = c.nullable(habitatTypeIndex) { masterData.habitatType(HabitatTypeId(c.getInt(habitatTypeIndex))) },
							habitatDescription = c.nullString(habitatDescriptionIndex),
							substrate = c.nullable(substrateIndex) { masterData.substrate(SubstrateId(c.getInt(substrateIndex))) },
							substrateDescription = c.nullString(substrateDescriptionIndex),
							stratum = c.nullable(stratumIndex) { Stratum.fromId(c.getInt(stratumIndex)) },
							aggregation = c.nullable(aggregationIndex) { Aggregation.fromId(c.getInt(aggregationIndex)) },
							landscapeStructure = c.nullable(landscapeStructureIndex) { masterData.landscapeStructure(LandscapeStructureId(c.getInt(landscapeStructureIndex))) },
							microHabitat = c.nullable(microHabitatIndex) { masterData.microHabitat(MicroHabitatId(c.getInt(microHabitatIndex))) },
							specialLocation = c.nullable(specialLocationIndex) { masterData.specialLocation(SpecialLocationId(c.getInt(specialLocationIndex))) },
							populationSize = c.nullable(populationSizeIndex) { PopulationSize.fromCode(c.getString(populationSizeIndex)) },
							treeDiameterAtBreastHeight = c.nullInt(treeDiameterIndex),
							host = c.nullable(hostIndex) { masterData.host(HostId(c.getInt(hostIndex))) },
							tree = c.nullable(treeIndex) { masterData.tree(TreeId(c.getInt(treeIndex))) },
							accompanyingTrees = listOfNotNull(
								c.nullable(accompanyingTree1Index) { masterData.accompanyingTree(AccompanyingTreeId(c.getInt(accompanyingTree1Index))) },
								c.nullable(accompanyingTree2Index) { masterData.accompanyingTree(AccompanyingTreeId(c.getInt(accompanyingTree2Index))) },
								c.nullable(accompanyingTree3Index) { masterData.accompanyingTree(AccompanyingTreeId(c.getInt(accompanyingTree3Index))) }
							),
							identificationBook = c.nullable(identificationBookIndex) { masterData.identificationBook(IdentificationBookId(c.getInt(identificationBookIndex))) },
							identificationBookFreeText = c.nullString(identificationBookFreeTextIndex),
							woodDegradation = c.nullable(woodDegradationIndex) { masterData.woodDegradation(WoodDegradationId(c.getInt(woodDegradationIndex))) },
							woodType = c.nullable(woodTypeIndex) { masterData.woodType(WoodTypeId(c.getInt(woodTypeIndex))) },
							specimen = Specimen.fromId(c.getInt(specimenIndex)),
							specimenLabel = c.nullString(specimenLabelIndex),
							determiner = c.nullString(determinerIndex),
							evolution = c.nullable(evolutionIndex) { Evolution.fromId(c.getInt(evolutionIndex)) },
							control = c.nullable(controlIndex) { Control.fromId(c.getInt(controlIndex)) },
							onMoss = c.getBoolean(onMossIndex),
							onWood = c.getBoolean(onWoodIndex),
							localityDescription = c.nullString(localityDescriptionIndex),
							comment = c.nullString(commentIndex),
							postRecording = c.getBoolean(postRecordingIndex),
							synchronized = c.getBoolean(synchronizedIndex),
							pictures = pictures[id.value] ?: emptyList()
						)
						list.add(observation)
						// previousId holds the id just built, so the later rows of the same
						// observation, which differ only in their picture columns, are skipped.
						previousId = id
					}
				} while (c.moveToNext() && list.size < limit)
			}
			// Returning from inside use still closes the cursor.
			return list
		}
	}

	/**
	 * The observations of a survey, in the order they were made.
	 */
	fun observations(surveyId: SurveyId): ArrayList<Observation> =
		observations(ObservationFilter(surveyId = surveyId), ObservationsRepository.Order.BY_ID, Int.MAX_VALUE)

	/**
	 * Every observation in BY_ID order; passing Int.MAX_VALUE as the limit leaves the count
	 * unbounded in practice.
	 */
	fun observations(): ArrayList<Observation> =
		observations(ObservationFilter(), ObservationsRepository.Order.BY_ID, Int.MAX_VALUE)

	/**
	 * Loads observations by their raw id values. The result follows BY_ID order rather than the
	 * order of ids, and ids with no stored row are simply absent.
	 */
	fun observations(ids: List<ObservationId>): ArrayList<Observation> =
		observations(ObservationFilter(ids = ids.map { it.value }), ObservationsRepository.Order.BY_ID, Int.MAX_VALUE)

	/**
	 * Translates the filter's fields into SQL filters, combined with and. A null field adds no
	 * filter, and with no filters nothing is filtered.
	 */
	fun observations(
		filter: ObservationFilter,
		order: ObservationsRepository.Order,
		limit: Int
	): ArrayList<Observation> {
		// A null survey id means no survey filter.
		val surveyId = filter.surveyId
		// The id is bound to the named :id placeholder through Param and expandParams, rather than
		// being pasted into the text here.
		val surveyClause = surveyId?.let {
			provider.database.expandParams("o.survey = :id", Param(it.value, "id"))
		}
		// A null list means no id filter.
		val ids = filter.ids
		// The whole list is passed as one Param named ids and expanded by expandParams for the in
		// test.
		val idsClause = ids?.let {
			provider.database.expandParams("o.id in :ids", Param(it, "ids"))
		}
		val isSynchronized = filter.isSynchronized
		// true keeps observations that are synchronized and own no unsynchronized picture. false
		// keeps exactly the rest: those unsynchronized themselves or owning at least one
		// unsynchronized picture. So an observation with synchronized = 1 and one picture at
		// synchronized = 0 counts as not synchronized.
		val synchronizedClause = when (isSynchronized) {
			null -> null
			true -> """
				o.synchronized = 1 and o.id not in (
				    select observation
				    from pictures
				    where synchronized = 0
				)
			""".trimIndent()
			false -> """
				o.synchronized = 0 or o.id in (
				    select observation
				    from pictures
				    where synchronized = 0
				)
			""".trimIndent()
		}
		// Null clauses are dropped. With no filter field set the array ends up empty, the joined
		// string is blank, and the raw query runs without a where clause.
		val clauses = arrayOf(surveyClause, idsClause, synchronizedClause).filterNotNull()
		// Both orders end with p.position so pictures keep their saved order, and both keep one
		// observation's rows adjacent. Ordinal 1 sorts by time descending and then by id, and rows
		// of one observation share one time.
		val orderClause = when (order.ordinal) {
			0 -> "o.id, p.position"
			1 -> "o.time desc, o.id, p.position"
			else -> throw NoWhenBranchMatchedException()
		}
		// Each clause is parenthesised before joining with and. The false synchronized clause
		// needs this: without the parentheses, (o.survey = 3) and o.synchronized = 0 or o.id in
		// (...) would also match rows from other surveys through the or.
		return observations(limit, clauses.joinToString(" and ") { "($it)" }, orderClause)
	}

	/**
	 * Maps each result row of surveys left-joined with its project to one Survey, with no
	 * deduplication step. whereClause may be blank, and no order clause is applied.
	 */
	fun surveys(whereClause: String): ArrayList<Survey> {
		val sql = """
			select
				s.id, s.remoteId, s.name,
				pr.id as projectId, pr.name as projectName, pr.selectable as projectSelectable,
				pr.parent as projectParentId, pr.level as projectLevel,
				s.locationLatitude, s.locationLongitude, s.locationAccuracy, s.locationTime, s.locationSource,
				s.start, s.type, s.surface, s.cover, s.description, s.comment,
				s.aspect, s.slope, s.habitatType, s.substrate, s.landscapeStructure, s.treeDiameterAtBreastHeight,
				s.soilType, s.ph, s.treeLayerHeight, s.treeLayerCover, s.shrubLayerHeight, s.shrubLayerCover,
				s.herbaceousLayerHeight, s.herbaceousLayerCover, s.mossLayerCover, s.lichenLayerCover,
				s.cryptogamLayerCover, s.algaeLayerCover, s.litterCover,
				s.openSoilCover, s.rockCover, s.waterCover,
				s.speciesCompleteness, s.coverQuality, s.formType, s.synchronized
			from surveys s
				left join projects pr on s.project = pr.id
			${if (whereClause.isNotBlank()) "where $whereClause" else ""}
		"""
		val list = ArrayList<Survey>()
		// When the result is empty, moveToFirst fails and the empty list is returned.
		provider.database.query(sql).use { c ->
			if (c.moveToFirst()) {
				val idIndex = c.getColumnIndex("id")
				val remoteIdIndex = c.getColumnIndex("remoteId")
				val nameIndex = c.getColumnIndex("name")
				val projectIdIndex = c.getColumnIndex("projectId")
				val projectNameIndex = c.getColumnIndex("projectName")
				val projectSelectableIndex = c.getColumnIndex("projectSelectable")
				val projectParentIdIndex = c.getColumnIndex("projectParentId")
				val locationLatitudeIndex = c.getColumnIndex("locationLatitude")
				val locationLongitudeIndex = c.getColumnIndex("locationLongitude")
				val locationAccuracyIndex = c.getColumnIndex("locationAccuracy")
				val locationTimeIndex = c.getColumnIndex("locationTime")
				val locationSourceIndex = c.getColumnIndex("locationSource")
				val startIndex = c.getColumnIndex("start")
				val typeIndex = c.getColumnIndex("type")
				val surfaceIndex = c.getColumnIndex("surface")
				val coverIndex = c.getColumnIndex("cover")
				val descriptionIndex = c.getColumnIndex("description")
				val commentIndex = c.getColumnIndex("comment")
				val aspectIndex = c.getColumnIndex("aspect")
				val slopeIndex = c.getColumnIndex("slope")
				val habitatTypeIndex = c.getColumnIndex("habitatType")
				val substrateIndex = c.getColumnIndex("substrate")
				val landscapeStructureIndex = c.getColumnIndex("landscapeStructure")
				val treeDiameterIndex = c.getColumnIndex("treeDiameterAtBreastHeight")
				val soilTypeIndex = c.getColumnIndex("soilType")
				val phIndex = c.getColumnIndex("ph")
				val treeLayerHeightIndex = c.getColumnIndex("treeLayerHeight")
				val treeLayerCoverIndex = c.getColumnIndex("treeLayerCover")
				val shrubLayerHeightIndex = c.getColumnIndex("shrubLayerHeight")
				val shrubLayerCoverIndex = c.getColumnIndex("shrubLayerCover")
				val herbaceousLayerHeightIndex = c.getColumnIndex("herbaceousLayerHeight")
				val herbaceousLayerCoverIndex = c.getColumnIndex("herbaceousLayerCover")
				val mossLayerCoverIndex = c.getColumnIndex("mossLayerCover")
				val lichenLayerCoverIndex = c.getColumnIndex("lichenLayerCover")
				val cryptogamLayerCoverIndex = c.getColumnIndex("cryptogamLayerCover")
				val algaeLayerCoverIndex = c.getColumnIndex("algaeLayerCover")
				val litterCoverIndex = c.getColumnIndex("litterCover")
				val openSoilCoverIndex = c.getColumnIndex("openSoilCover")
				val rockCoverIndex = c.getColumnIndex("rockCover")
				val waterCoverIndex = c.getColumnIndex("waterCover")
				val speciesCompletenessIndex = c.getColumnIndex("speciesCompleteness")
				val coverQualityIndex = c.getColumnIndex("coverQuality")
				val formTypeIndex = c.getColumnIndex("formType")
				val synchronizedIndex = c.getColumnIndex("synchronized")
				do {
					// start is read without a null guard, and formType falls back to NORMAL when
					// its column is null; the other optional columns go through nullable or the
					// null-typed readers.
					val survey = Survey(
						id = SurveyId(c.getInt(idIndex)),
						remoteId = c.nullable(remoteIdIndex) { SurveyRemoteId(c.getInt(it)) },
						name = c.nullString(nameIndex),
						project = c.nullable(projectIdIndex) {
							Project(
								id = ProjectId(c.getInt(projectIdIndex)),
								name = c.getString(projectNameIndex),
								selectable = c.getInt(projectSelectableIndex) == 1,
								parentId = c.nullable(projectParentIdIndex) { ProjectId(c.getInt(it)) }
							)
						},
						location = c.nullable(locationLatitudeIndex) {
							LocationInfo(
								latitude = c.getDouble(locationLatitudeIndex),
								longitude = c.getDouble(locationLongitudeIndex),
								accuracy = c.getFloat(locationAccuracyIndex),
								time = c.getString(locationTimeIndex).parseISOTimestamp(),
								source = LocationSource.fromId(c.getInt(locationSourceIndex))
							)
						},
						start = c.getString(startIndex).parseISOTimestamp(),
						type = c.nullable(typeIndex) { SurveyType.fromId(c.getInt(typeIndex)) },
						surface = c.nullable(surfaceIndex) { c.getDouble(surfaceIndex) },
						cover = c.nullInt(coverIndex),
						description = c.nullString(descriptionIndex),
						comment = c.nullString(commentIndex),
						aspect = c.nullInt(aspectIndex),
						slope = c.nullInt(slopeIndex),
						habitatType = c.nullable(habitatTypeIndex) { masterData.habitatType(HabitatTypeId(c.getInt(habitatTypeIndex))) },
						substrate = c.nullable(substrateIndex) { masterData.substrate(SubstrateId(c.getInt(substrateIndex))) },
						landscapeStructure = c.nullable(landscapeStructureIndex) { masterData.landscapeStructure(LandscapeStructureId(c.getInt(landscapeStructureIndex))) },
						treeDiameterAtBreastHeight = c.nullInt(treeDiameterIndex),
						soilType = c.nullable(soilTypeIndex) { masterData.soilType(SoilTypeId(c.getInt(soilTypeIndex))) },
						pH = c.nullDouble(phIndex),
						treeLayerHeight = c.nullInt(treeLayerHeightIndex),
						treeLayerCover = c.nullInt(treeLayerCoverIndex),
						shrubLayerHeight = c.nullInt(shrubLayerHeightIndex),
						shrubLayerCover = c.nullInt(shrubLayerCoverIndex),
						herbaceousLayerHeight = c.nullInt(herbaceousLayerHeightIndex),
						herbaceousLayerCover = c.nullInt(herbaceousLayerCoverIndex),
						mossLayerCover = c.nullInt(mossLayerCoverIndex),
						lichenLayerCover = c.nullInt(lichenLayerCoverIndex),
						cryptogamLayerCover = c.nullInt(cryptogamLayerCoverIndex),
						algaeLayerCover = c.nullInt(algaeLayerCoverIndex),
						litterCover = c.nullInt(litterCoverIndex),
						openSoilCover = c.nullInt(openSoilCoverIndex),
						rockCover = c.nullInt(rockCoverIndex),
						waterCover = c.nullInt(waterCoverIndex),
						speciesCompleteness = c.nullable(speciesCompletenessIndex) { SpeciesCompleteness.fromId(c.getInt(speciesCompletenessIndex)) },
						coverQuality = c.nullable(coverQualityIndex) { CoverQuality.fromId(c.getInt(coverQualityIndex)) },
						formType = c.nullable(formTypeIndex) { c.getString(formTypeIndex) }?.let { FormType.fromCode(it) } ?: FormType.NORMAL,
						synchronized = c.getInt(synchronizedIndex) == 1
					)
					list.add(survey)
				} while (c.moveToNext())
			}
			// Returning from inside use still closes the cursor.
			return list
		}
	}

	/**
	 * Looks up a survey through surveys with an id filter; returns null when no row matches.
	 */
	fun survey(id: SurveyId): Survey? {
		return surveys(provider.database.expandParams("s.id = :id", Param(id.value, "id"))).firstOrNull()
	}

	/**
	 * Copies every Survey field into one ContentValues row and stores it with upsert on the
	 * surveys table, returning the id upsert yields. Column names must match those read back in
	 * surveys; for example, pH is written to ph.
	 */
	fun saveSurvey(survey: Survey): SurveyId {
		val values = ContentValues()
		values.putInteger("id", survey.id?.value)
		values.putInteger("remoteId", survey.remoteId?.value)
		values.putText("name", survey.name)
		values.putInteger("project", survey.project?.id?.value)
		values.putDouble("locationLatitude", survey.location?.latitude)
		values.putDouble("locationLongitude", survey.location?.longitude)
		values.put("locationAccuracy", survey.location?.accuracy)
		values.putText("locationTime", survey.location?.time?.formatISOTimestamp())
		values.putInteger("locationSource", survey.location?.source?.id)
		// start and the location time are stored as ISO timestamp text, the form that surveys
		// parses back with parseISOTimestamp.
		values.putText("start", survey.start.formatISOTimestamp())
		values.putInteger("type", survey.type?.id)
		values.putDouble("surface", survey.surface)
		values.putInteger("cover", survey.cover)
		values.putText("description", survey.description)
		values.putText("comment", survey.comment)
		values.putInteger("aspect", survey.aspect)
		values.putInteger("slope", survey.slope)
		values.putInteger("habitatType", survey.habitatType?.id?.value)
		values.putInteger("substrate", survey.substrate?.id?.value)
		values.putInteger("landscapeStructure", survey.landscapeStructure?.id?.value)
		values.putInteger("treeDiameterAtBreastHeight", survey.treeDiameterAtBreastHeight)
		values.putInteger("soilType", survey.soilType?.id?.value)
		values.putDouble("ph", survey.pH)
		values.putInteger("treeLayerHeight", survey.treeLayerHeight)
		values.putInteger("treeLayerCover", survey.treeLayerCover)
		values.putInteger("shrubLayerHeight", survey.shrubLayerHeight)
		values.putInteger("shrubLayerCover", survey.shrubLayerCover)
		values.putInteger("herbaceousLayerHeight", survey.herbaceousLayerHeight)
		values.putInteger("herbaceousLayerCover", survey.herbaceousLayerCover)
		values.putInteger("mossLayerCover", survey.mossLayerCover)
		values.putInteger("lichenLayerCover", survey.lichenLayerCover)
		values.putInteger("cryptogamLayerCover", survey.cryptogamLayerCover)
		values.putInteger("algaeLayerCover", survey.algaeLayerCover)
		values.putInteger("litterCover", survey.litterCover)
		values.putInteger("openSoilCover", survey.openSoilCover)
		values.putInteger("rockCover", survey.rockCover)
		values.putInteger("waterCover", survey.waterCover)
		values.putInteger("speciesCompleteness", survey.speciesCompleteness?.id)
		values.putInteger("coverQuality", survey.coverQuality?.id)
		// The form type is stored by its code, which surveys turns back with FormType.fromCode.
		values.putText("formType", survey.formType.code)
		values.putBoolean("synchronized", survey.isSynchronized)
		return SurveyId(provider.database.upsert("surveys", values))
	}

	/**
	 * Stores an observation and rewrites its pictures in one transaction, returning the id from
	 * upsert. The success mark is set only after the row and every picture are written, so an
	 * exception skips it, and endTransaction in finally runs on every path.
	 */
	fun saveObservation(observation: Observation): ObservationId {
		val database = provider.database
		database.beginTransaction()
		try {
			val values = ContentValues()
			values.putInteger("id", observation.id?.value)
			values.putInteger("remoteId", observation.remoteId?.value)
			values.putInteger("species", observation.species.id.value)
			values.putText("originalSpecies", observation.originalSpecies)
			values.putDouble("locationLatitude", observation.location?.latitude)
			values.putDouble("locationLongitude", observation.location?.longitude)
			values.put("locationAccuracy", observation.location?.accuracy)
			values.putText("locationTime", observation.location?.time?.formatISOTimestamp())
			values.putInteger("locationSource", observation.location?.source?.id)
			values.putText("time", observation.time.formatISOTimestamp())
			values.putInteger("project", observation.project?.id?.value)
			values.putInteger("survey", observation.survey?.id?.value)
			values.putInteger("surveyType", observation.surveyType.id)
			values.putInteger("origin", observation.origin?.id)
			values.putInteger("certainty", observation.certainty.id)
			values.putInteger("presence", observation.presence?.id)
			values.putInteger("abundance", observation.abundance?.id)
			values.putInteger("unit", observation.abundanceUnit?.id)
			values.putText("abundanceComment", observation.abundanceComment)
			values.putInteger("dominance", observation.dominance?.id)
			values.putDouble("dominanceAbsolute", observation.absoluteDominance)
			values.putInteger("vitality", observation.vitality?.id)
			values.putInteger("phenology", observation.phenology?.id)
			values.putInteger("fertility", observation.fertility?.id?.value)
			values.putInteger("habitat", observation.habitat?.id?.value)
			values.putInteger("habitatType", observation.habitatType?.id?.value)
			values.putText("habitatDescription", observation.habitatDescription)
			values.putInteger("substrate", observation.substrate?.id?.value)
			values.putText("substrateDescription", observation.substrateDescription)
			values.putInteger("stratum", observation.stratum?.id)
			values.putInteger("aggregation", observation.aggregation?.id)
			values.putInteger("landscapeStructure", observation.landscapeStructure?.id?.value)
			values.putInteger("microHabitat", observation.microHabitat?.id?.value)
			values.putInteger("specialLocation", observation.specialLocation?.id?.value)
			values.putText("populationSize", observation.populationSize?.id)
			values.putInteger("treeDiameterAtBreastHeight", observation.treeDiameterAtBreastHeight)
			values.putInteger("host", observation.host?.id?.value)
			values.putInteger("tree", observation.tree?.id?.value)
			// Accompanying trees map onto three fixed columns, and any tree beyond the third is
			// not stored. On read, listOfNotNull drops empty slots, so a gap in the first column
			// shifts the later trees forward.
			values.putInteger("accompanyingTree1", observation.accompanyingTrees.getOrNull(0)?.id?.value)
			values.putInteger("accompanyingTree2", observation.accompanyingTrees.getOrNull(1)?.id?.value)
			values.putInteger("accompanyingTree3", observation.accompanyingTrees.getOrNull(2)?.id?.value)
			values.putInteger("identificationBook", observation.identificationBook?.id?.value)
			values.putText("identificationBookFreeText", observation.identificationBookFreeText)
			values.putInteger("woodDegradation", observation.woodDegradation?.id?.value)
			values.putInteger("woodType", observation.woodType?.id?.value)
			values.putInteger("specimen", observation.specimen.id)
			values.putText("specimenLabel", observation.specimenLabel)
			values.putText("determiner", observation.determiner)
			values.putInteger("evolution", observation.evolution?.id)
			values.putInteger("control", observation.control?.id)
			values.putBoolean("onMoss", observation.isOnMoss)
			values.putBoolean("onWood", observation.isOnWood)
			values.putText("localityDescription", observation.localityDescription)
			values.putText("comment", observation.comment)
			values.putBoolean("postRecording", observation.isPostRecording)
			values.putBoolean("synchronized", observation.isSynchronized)
			// The id returned here, not observation.id, links the pictures below, so a new
			// observation without an id still gets its pictures attached.
			val id = ObservationId(provider.database.upsert("observations", values))
			// An observation that already had an id first loses all its stored pictures, and the
			// full list is then written again; a picture removed from observation.pictures
			// therefore disappears from the table. A new observation has nothing to delete.
			observation.id?.value?.let {
				provider.database.execute("delete from pictures where observation = :id", Param(it, "id"))
			}
			// Positions start at 1 and follow list order: three pictures get 1, 2 and 3, the
			// values the p.position sort uses when reading.
			var position = 1
			observation.pictures.forEach {
				// The same ContentValues still holds every observation column, so it is cleared
				// before each picture; otherwise those keys would be sent with the pictures
				// insert.
				values.clear()
				values.putText("code", it.code)
				values.putInteger("remoteId", it.remoteId?.value)
				values.putInteger("observation", id.value)
				values.putBoolean("synchronized", it.isSynchronized)
				values.putInteger("position", position++)
				provider.database.insert("pictures", values)
			}
			database.setTransactionSuccessful()
			return id
		} finally {
			database.endTransaction()
		}
	}

	/**
	 * Every stored picture across all observations, grouped by observation and in saved position
	 * order within each; a picture counts as synchronized only when the stored value is 1.
	 */
	fun allPictures(): ArrayList<Picture> = ArrayList<Picture>().apply {
		provider.database.query("""
			select code, remoteId, synchronized
			from pictures
			order by observation, position
		""".trimIndent()).use { c ->
			if (c.moveToFirst()) {
				val codeIndex = c.getColumnIndex("code")
				val remoteIdIndex = c.getColumnIndex("remoteId")
				val synchronizedIndex = c.getColumnIndex("synchronized")
				do {
					add(Picture(
						code = c.getString(codeIndex),
						remoteId = c.nullable(remoteIdIndex) { PictureRemoteId(c.getInt(it)) },
						isSynchronized = c.getInt(synchronizedIndex) == 1
					))
				} while (c.moveToNext())
			}
		}
	}

	/**
	 * Returns up to limit distinct non-blank values of the given column, most recently used first.
	 * classId 0 reads surveys and ranks values by their latest start; any other classId reads
	 * observations and ranks them by latest time. Example: value A used at times 1 and 3 and value
	 * B at time 2 gives max times 3 and 2, so the result is A then B.
	 */
	fun recentValues(limit: Int, column: String): ArrayList<String> = ArrayList<String>().apply {
		when (classId) {
			0 -> {
				// Most recent values taken from the surveys
				provider.database.query("""
					select $column, max(start) as start
					from surveys
					where trim(ifnull($column, '')) <> ''
					group by $column
					order by start desc
					limit $limit
				""".trimIndent()).use { c ->
					while (c.moveToNext()) {
						// Column 0 is the grouped value; the max aggregate in column 1 only drives
						// the sort and is not read.
						add(c.getString(0))
					}
				}
			}
			else -> {
				// Most recent values taken from the observations
				provider.database.query("""
					select $column, max(time) as time
					from observations
					where trim(ifnull($column, '')) <> ''
					group by $column
					order by time desc
					limit $limit
				""".trimIndent()).use { c ->
					while (c.moveToNext()) {
						add(c.getString(0))
					}
				}
			}
		}
	}

	/**
	 * Distinct surfaces from surveys, most recently started first, at most limit of them.
	 * ifnull(surface, 0) > 0 excludes null, zero and negative surfaces, so a survey with no
	 * surface never yields 0.0.
	 */
	fun recentSurfaces(limit: Int): ArrayList<Double> = ArrayList<Double>().apply {
		provider.database.query("""
			select surface, max(start) as start
			from surveys
			where ifnull(surface, 0) > 0
			group by surface
			order by start desc      
			limit $limit
		""".trimIndent()).use { c ->
			while (c.moveToNext()) {
				add(c.getDouble(0))
			}
		}
	}

}
