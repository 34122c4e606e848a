/*
 * Acts as the app's domain layer, turning requests about projects, observations, surveys,
 * missions, tracklogs and master data into calls on the injected repositories, the shared
 * preferences and the database behind them. Default projects are read from and written to
 * preferences and only returned while their project still exists in the projects repository.
 * Missions and mission reports are flattened into ContentValues, with nested parts serialized as
 * JSON strings, and upserted directly into their tables. Saving a survey rewrites its observations
 * inside one unit-of-work transaction, and deleting rows that carry pictures is followed by
 * removing picture files no longer referenced. Master data methods first block on the CSV
 * repository's loading.
 */
package ch.elvinix.florapp.domain

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException

import ch.elvinix.florapp.Application
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.AndroidTextResources
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.data.csv.CsvMasterDataRepository
import ch.elvinix.florapp.data.database.Param
import ch.elvinix.florapp.domain.event.TracklogDeletedEvent
import ch.elvinix.florapp.data.json.MissionJson
import ch.elvinix.florapp.data.repository.DatabaseSurveysRepository
import ch.elvinix.florapp.data.repository.PropertiesDataSource
import ch.elvinix.florapp.domain.model.DefaultProject
import ch.elvinix.florapp.domain.model.HabitatAnalysisMethod
import ch.elvinix.florapp.domain.model.HierarchicalProject
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.ObservationId
import ch.elvinix.florapp.domain.model.Project
import ch.elvinix.florapp.domain.model.ProjectId
import ch.elvinix.florapp.domain.model.Reference
import ch.elvinix.florapp.domain.model.ReferenceId
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.SpeciesGroup
import ch.elvinix.florapp.domain.model.SpeciesGroupId
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.domain.model.Substrate
import ch.elvinix.florapp.domain.model.SubstrateId
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.domain.model.SurveyId
import ch.elvinix.florapp.domain.model.SurveyType
import ch.elvinix.florapp.domain.model.Tracklog
import ch.elvinix.florapp.domain.model.TracklogId
import ch.elvinix.florapp.domain.model.TracklogWithLocations
import ch.elvinix.florapp.domain.model.missions.Mission
import ch.elvinix.florapp.domain.model.missions.MissionGroup
import ch.elvinix.florapp.domain.model.missions.MissionGroupId
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.domain.model.missions.MissionOverview
import ch.elvinix.florapp.domain.model.missions.MissionReport
import ch.elvinix.florapp.domain.model.missions.MissionReportId
import ch.elvinix.florapp.domain.model.missions.MissionTopicGroup
import ch.elvinix.florapp.domain.model.missions.TopicId
import ch.elvinix.florapp.domain.repository.PicturesRepository
import ch.elvinix.florapp.domain.repository.RepositoryException
import ch.elvinix.florapp.util.extension.formatISODate
import ch.elvinix.florapp.util.extension.remove

import java.util.Date

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Domain service managing the domain objects.
 *
 * The service has injected repositories to save and restore the different data objects. In addition, it provides methods to get
 * additional information.
 *
 * Operations that have to change several objects consistently are run within a transaction of the unit of work.
 */
class DomainService(
    val masterData: CsvMasterDataRepository,
    @JvmField val observationsRepository: DatabaseSurveysRepository,
    @JvmField val surveysRepository: DatabaseSurveysRepository,
    val projectsRepository: PropertiesDataSource,
    val missionsRepository: MissionsDataSource,
    val tracklogsRepository: PropertiesDataSource,
    val picturesRepository: PicturesRepository,
    val unitOfWork: UnitOfWork,
    val eventBus: MainEventBus,
    val textResources: AndroidTextResources
) {
    /**
     * The default project along with the date of last use.
     */
    fun defaultProject(): DefaultProject? {
        // The stored default is tried first; if none is stored, or its project id no longer
        // resolves in the projects repository, the user info's default project is used instead.
        val preferences = Preferences.instance(Application.instance)
        val storedDefaultProject = preferences.defaultProject
        val defaultSurveyProject =
            if (storedDefaultProject != null) projectsRepository.project(storedDefaultProject.projectId)?.let { project ->
                DefaultProject(project, storedDefaultProject.lastUsed)
            }
            else null
        if (defaultSurveyProject != null) {
            return defaultSurveyProject
        }

        // Fallback case: the user info carries no last-use date, so the current time is reported
        // as the last use.
        val userInfo = preferences.userInfo
        if (userInfo != null) {
            val project = projectsRepository.project(userInfo.defaultProjectId)
            if (project != null) {
                return DefaultProject(project, Date())
            }
        }

        // Reached when neither preference yields a project that still exists.
        return null
    }

    /**
     * The default survey project along with the date of last use.
     */
    fun defaultSurveyProject(): DefaultProject? {
        // Unlike defaultProject(), there is no fallback to the user info here; a missing or
        // vanished project gives null.
        val storedDefaultProject = Preferences.instance(Application.instance).defaultSurveyProject
        return if (storedDefaultProject != null) projectsRepository.project(storedDefaultProject.projectId)?.let { project ->
            DefaultProject(project, storedDefaultProject.lastUsed)
        }
        else null
    }

    fun setDefaultSurveyProject(project: Project?) {
        // Choosing the same project as the general default clears the survey-specific setting.
        // Example: general default id 7, choosing project 7 stores null, choosing project 9 stores
        // 9. Passing null also stores null, since either the comparison fails and null is stored
        // or both sides are null.
        Preferences.instance(Application.instance)
            .setDefaultSurveyProject(if (project?.id == defaultProject()?.project?.id) null else project?.id)
    }

    fun defaultProject(group: SpeciesGroupId): DefaultProject? {
        // Looked up per species group; a group without a stored entry gives null.
        val storedDefaultProject = Preferences.instance(Application.instance).defaultProjects[group]
        return if (storedDefaultProject != null) projectsRepository.project(storedDefaultProject.projectId)?.let { project ->
            DefaultProject(project, storedDefaultProject.lastUsed)
        }
        else null
    }

    fun setDefaultProject(group: SpeciesGroupId, project: Project?) {
        Preferences.instance(Application.instance)
            .setDefaultProject(group, if (project?.id == defaultProject()?.project?.id) null else project?.id)
    }

    fun observation(id: ObservationId): Observation? {
        // The id is bound as the named parameter ":id" and expanded into the SQL text before the
        // query is run.
        val whereClause = observationsRepository.provider.database.expandParams("o.id = :id", Param(id.value, "id"))
        // Int.MAX_VALUE serves as a row limit that does not cut the result; rows are ordered by
        // "o.id, p.position" and only the first mapped observation is returned, or null when none
        // matches.
        return observationsRepository.observations(Int.MAX_VALUE, whereClause, "o.id, p.position").firstOrNull()
    }

    fun observations(id: SurveyId): List<Observation> {
        return observationsRepository.observations(id)
    }

    fun observations(assigned: Boolean): List<Observation> {
        val all = observationsRepository.observations()
        // With assigned true every observation is returned, including those attached to a survey;
        // with false only observations whose survey is null remain.
        return if (assigned) all else all.filter { it.survey == null }
    }

    fun observations(observationIds: List<ObservationId>): List<Observation> {
        return observationsRepository.observations(observationIds)
    }

    fun saveObservation(observation: Observation) {
        unitOfWork.withTransaction {
            // Normalized before saving so the stored row reflects the normalized state; postSave
            // then receives the id the repository returned.
            observation.normalize()
            val id = observationsRepository.saveObservation(observation)
            observation.postSave(id)

            // Pictures are collected after the save, so the pictures of the observation just saved
            // count as referenced and only files used by no stored observation are deleted.
            val pictures = observationsRepository.allPictures()
            picturesRepository.deleteOrphanedPictureFiles(pictures)
        }
    }

    fun mission(id: MissionId): Mission? {
        val whereClause = "m.id = :id"
        val whereArgs = arrayOf(Param(id.value, "id"))
        // The named parameter is spread into the repository's vararg; a missing mission gives
        // null.
        return missionsRepository.missions(whereClause, *whereArgs).firstOrNull()
    }

    fun missionGroups(missionOverviews: List<MissionOverview>?): List<MissionGroup> {
        val language = AndroidTextResources.getLanguage()
        // Passing an already loaded list avoids reloading the overviews; null loads them in the
        // current UI language.
        val overviews = missionOverviews ?: missionsRepository.missionOverviews(language)
        val groupedOverviews = overviews.map { Pair(MissionGroupId(it.typeId.value), it) }.groupBy { it.first }
        // Each group takes its id from the type id, its name from the first overview of the type,
        // the number of overviews as size, and the flags if any overview has them. Groups are
        // sorted by the name passed through remove(), then by id.
        var missionGroups = groupedOverviews.map { entry ->
            MissionGroup(entry.key,
                entry.value.first().second.typeName,
                entry.value.size,
                entry.value.any { it.second.hasMissingReport },
                entry.value.any { it.second.hasPendingUpload }
            )}.sortedWith(compareBy({ it.name.remove() }, { it.id.value }))
        // One favorite check per overview. A favorite mission also stays counted in its type
        // group. Example: types A with 2 and B with 1 overview, one of them favorite, gives three
        // groups with the favorite group of size 1 first.
        val favorites = overviews.filter { missionsRepository.isMissionFavorite(it.id) }
        if (favorites.isNotEmpty()) {
            val favorite = MissionGroup(MissionGroupId.favorite,
                textResources.resources.getString(R.string.missions_favorite),
                favorites.size,
                favorites.any { it.hasMissingReport },
                favorites.any { it.hasPendingUpload }
            )
            missionGroups = listOf(favorite) + missionGroups
        }
        return missionGroups
    }

    fun missionOverviews(groupId: MissionGroupId, missionOverviews: List<MissionOverview>?): List<MissionOverview> {
        val overviews = missionOverviews ?: missionsRepository.missionOverviews(AndroidTextResources.getLanguage())
        // The favorite pseudo group collects favorites across all types; any other id matches
        // overviews whose type id has the same value.
        return if (groupId == MissionGroupId.favorite) overviews.filter { missionsRepository.isMissionFavorite(it.id) }
        else overviews.filter { it.typeId.value == groupId.value }
    }

    fun missionOverviews(topicId: TopicId, missionOverviews: List<MissionOverview>?): List<MissionOverview> {
        val overviews = missionOverviews ?: missionsRepository.missionOverviews(AndroidTextResources.getLanguage())
        // An overview with several topic ids appears under each of those topics.
        return overviews.filter { topicId in it.topicIds }
    }

    fun missionOverviews(missionIds: Set<MissionId>, missionOverviews: List<MissionOverview>?): List<MissionOverview> {
        val overviews = missionOverviews ?: missionsRepository.missionOverviews(AndroidTextResources.getLanguage())
        return overviews.filter { it.id in missionIds }
    }

    fun missionOverviews(): List<MissionOverview> {
        return missionsRepository.missionOverviews(AndroidTextResources.getLanguage())
    }

    fun missionReportsReadyForUpload(): List<MissionReport> {
        val reports = missionsRepository.reports()
        // Only reports whose canUpload flag is set are returned; the repository decides which
        // reports are listed.
        return reports.filter { it.canUpload }
    }

    fun addMissionToFavorites(missionId: MissionId) {
        missionsRepository.addFavorite(missionId)
    }

    fun removeMissionFromFavorites(missionId: MissionId) {
        missionsRepository.removeFavorite(missionId)
    }

    fun setMissionFavorite(favorite: Boolean, missionId: MissionId) {
        // Dispatches to the add or remove operation so callers can pass a toggle state.
        if (favorite) addMissionToFavorites(missionId) else removeMissionFromFavorites(missionId)
    }

    fun isMissionFavorite(missionId: MissionId): Boolean = missionsRepository.isMissionFavorite(missionId)

    /**
     * One group per topic that has missions, in the order of the topics' priority.
     */
    fun missionTopicGroups(missionOverviews: List<MissionOverview>): List<MissionTopicGroup> =
        missionsRepository.topics().mapNotNull { topic ->
            val missions = missionOverviews.filter { topic.id in it.topicIds }
            // Topics without missions are left out; a topic name lacking a translation in the
            // current language becomes an empty string.
            if (missions.isEmpty()) null
            else MissionTopicGroup(topic.id, topic.name.item(AndroidTextResources.getLanguage()) ?: "", missions.size,
                missions.any { it.hasMissingReport }, missions.any { it.hasPendingUpload })
        }

    /**
     * JSONException can come from the org.json puts, for example when a latitude or longitude in a
     * JSONArray is NaN or infinite.
     */
    @Throws(JSONException::class)
    fun saveMission(mission: Mission) {
        val missionValues = ContentValues()
        with(missionValues) {
            // Each scalar column is put directly; nullable values are put as null, leaving the
            // column empty.
            put("id", mission.id.value)
            put("version", mission.version)
            put("type", mission.type.id)
            put("public", mission.`public`)
            put("name", mission.name)
            put("area", mission.area)
            put("species", mission.species?.id?.value)
            put("station", mission.station?.value)
            put("project", mission.project?.value)
            put("status", mission.status.id)
            put("progress", mission.progress.id)
            put("dangerousOrInaccessible", mission.dangerousOrInaccessible)
            put("typeNameId", mission.typeName.id.value)
            // Translated strings are stored as JSON text produced by MissionJson, one column per
            // translated value.
            put("typeName", MissionJson.translatedStringToJSON(mission.typeName.name).toString())
            put("extra", mission.extra?.let { MissionJson.translatedStringToJSON(it).toString() })
            // Only one protocol form is written: a protocol id leaves the "protocol" column out of
            // the values, otherwise the translated protocol text is stored.
            if (mission.protocolId != null) {
                put("protocolId", mission.protocolId)
            } else {
                put("protocol", mission.protocol?.let { MissionJson.translatedStringToJSON(it).toString()} )
            }
            put("information", mission.information?.let { MissionJson.translatedStringToJSON(it).toString() })
            put("speciesList", JSONArray(mission.speciesList.map { it.id.value }).toString())
            // Topic ids are preferred; without them the ids of the topic objects are used, and if
            // both are empty "[]" is stored.
            if (mission.topicIds.isNotEmpty()) {
                put("topics", JSONArray(mission.topicIds.map { it.value }).toString())
            } else {
                put("topics", JSONArray(mission.topics.orEmpty().map { it.id.value }).toString())
            }
            // History becomes a JSON object keyed by language; without history the column is null.
            put("history", mission.history?.let { historyStrings -> with(JSONObject()) {
                historyStrings.items.forEach { put(it.language, it.item) }
                return@with toString()
            } })
            put("reportType", mission.reportType.code)
            put("countingUnit", mission.countingUnit?.id)
            put("desiredGridResolution", mission.desiredGridResolution?.size)
            // Every field setting is stored by its code in one JSON object, serialized to a string
            // as the block's result.
            put("fields", with(JSONObject()) {
                put("stationState", mission.fields.stationState.code)
                put("evolution", mission.fields.evolution.code)
                put("estimatedSize", mission.fields.estimatedSize.code)
                put("preciseCount", mission.fields.preciseCount.code)
                put("surface", mission.fields.surface.code)
                put("populationSizeComment", mission.fields.populationSizeComment.code)
                put("threat", mission.fields.threat.code)
                put("threatDescription", mission.fields.threatDescription.code)
                put("threatLevel", mission.fields.threatLevel.code)
                put("photo", mission.fields.photo.code)
                put("delimitation", mission.fields.delimitation.code)
                put("grid", mission.fields.grid.code)
                put("tracklog", mission.fields.tracklog.code)
                put("partialVisit", mission.fields.partialVisit.code)
                put("abundanceEstimations", mission.fields.abundanceEstimations.code)
                put("preciseCounts", mission.fields.preciseCounts.code)
                toString()
            })
            put("locationLatitude", mission.location?.latitude)
            put("locationLongitude", mission.location?.longitude)
            put("perimeter", MissionJson.geometryToJSON(mission.perimeter).toString())
            put("samplingArea", MissionJson.geometryToJSON(mission.samplingArea).toString())
            // Each overlay becomes an object with image name, size, south-west and north-east
            // corners as [latitude, longitude] arrays and a legend keyed by language.
            put("overlays", JSONArray().apply {
                mission.overlays.forEach { overlay ->
                    put(JSONObject().apply {
                        put("image", overlay.imageName)
                        put("size", overlay.imageSize)
                        put("sw", JSONArray().apply {
                            val southWest = overlay.area.southWest
                            put(southWest.latitude)
                            put(southWest.longitude)
                        })
                        put("ne", JSONArray().apply {
                            val northEast = overlay.area.northEast
                            put(northEast.latitude)
                            put(northEast.longitude)
                        })
                        put("legend", JSONObject().apply {
                            overlay.legend.items.forEach { put(it.language, it.item) }
                        })
                    })
                }
            }.toString())
            put("observations", JSONArray().apply {
                mission.observations.forEach { observation ->
                    put(JSONObject().apply {
                        put("id", observation.id.value)
                        put("coordinates", JSONArray().apply {
                            put(observation.coordinates.latitude)
                            put(observation.coordinates.longitude)
                        })
                        put("coordinatePrecision", observation.coordinatePrecision)
                        put("date", observation.date.formatISODate())
                        put("observer", observation.observer)
                        // JSONObject.NULL keeps the key with an explicit null, while putting a
                        // plain null, as for presence, removes the key from the object.
                        put("abundance", observation.abundance?.id ?: JSONObject.NULL)
                        put("presence", observation.presence?.id)
                        put("certain", observation.certain)
                        put("pictures", JSONArray().apply {
                            observation.pictures.forEach { put(it.toString()) }
                        })
                        // Same as abundance: a missing text is written as an explicit JSON null
                        // rather than an absent key.
                        put("text", observation.text?.let { text ->
                            JSONObject().apply {
                                text.items.forEach { put(it.language, it.item) }
                            }
                        } ?: JSONObject.NULL)
                    })
                }
            }.toString())
            put("markerColorSource", mission.markerColorSource.id)
        }
        // Written as an upsert on the missions table.
        missionsRepository.provider.database.upsert("missions", missionValues)
    }

    fun saveMissionReport(missionReport: MissionReport) {
        // Reports without changes are not written at all, and postSave is not called for them.
        if (!missionReport.dirty) {
            return
        }
        val reportValues = ContentValues().apply {
            put("id", missionReport.id?.value)
            put("mission", missionReport.mission.id.value)
            put("observer", missionReport.observer.value)
            put("date", missionReport.date?.formatISODate())
            put("degreeOfCompletion", missionReport.degreeOfCompletion?.code)
            put("problemOccurred", missionReport.problemOccurred)
            put("comment", missionReport.comment)
            put("stationState", missionReport.stationState?.code)
            put("evolution", missionReport.evolution?.code)
            put("estimatedSize", missionReport.estimatedSize?.id)
            put("preciseCount", missionReport.preciseCount)
            put("surface", missionReport.surface)
            put("populationSizeComment", missionReport.populationSizeComment)
            put("threat", missionReport.threat?.code)
            put("threatDescription", missionReport.threatDescription)
            put("threatLevel", missionReport.threatLevel?.code)
            put("photo", missionReport.photo)
            put("delimitation", missionReport.delimitation)
            put("grid", missionReport.grid)
            put("gridResolution", missionReport.gridResolution?.size)
            put("tracklog", missionReport.tracklog)
            put("partialVisit", missionReport.partialVisit)
            put("abundanceEstimations", missionReport.abundanceEstimations)
            put("preciseCounts", missionReport.preciseCounts)
            put("showAllFields", missionReport.showAllFields)
            // The completed flag is derived at save time: the report counts as completed when
            // validate(false) reports no issues.
            put("completed", missionReport.validate(false).isEmpty())
            put("uploaded", missionReport.uploaded)
        }
        val id = try {
            // The id returned by the upsert becomes the report's id.
            MissionReportId(missionsRepository.provider.database.upsert("missionReports", reportValues))
        } catch (e: SQLiteConstraintException) {
            // A constraint violation is rethrown as a RepositoryException naming the mission and
            // the ISO date.
            throw RepositoryException("Duplicate mission report for mission ${missionReport.mission} and day ${missionReport.date?.formatISODate()}")
        }
        missionReport.postSave(id)
    }

    fun survey(id: SurveyId): Survey? = surveysRepository.survey(id)

    /**
     * Deletes a survey with its observations and their picture files.
     */
    fun deleteSurvey(survey: Survey) {
        // A survey that was never saved has no id, so nothing is deleted.
        val id = survey.id ?: return
        unitOfWork.withTransaction {
            val database = surveysRepository.provider.database
            // Observations are removed before the survey row, inside the same transaction.
            database.execute("delete from observations where survey = :id", Param(id.value, "id"))
            database.execute("delete from surveys where id = :id", Param(id.value, "id"))
            // Runs after both deletes, so pictures that only the deleted observations used are now
            // orphaned and their files are removed.
            picturesRepository.deleteOrphanedPictureFiles(observationsRepository.allPictures())
        }
    }

    fun tracklog(id: TracklogId): TracklogWithLocations? = tracklogsRepository.tracklog(id)

    /**
     * Stores the tracklog's row (name, sharing, closed and synchronized state); its points are
     * stored as they are recorded.
     */
    fun saveTracklog(tracklog: Tracklog) {
        // The id returned by the repository is written back onto the tracklog.
        tracklog.id = tracklogsRepository.saveTracklog(tracklog)
    }

    /**
     * Deletes the tracklog with its points and tells the event bus.
     */
    fun deleteTracklog(id: TracklogId) {
        // Coordinates go first, then the tracklog row; the event is posted only after both
        // statements ran.
        tracklogsRepository.provider.database.execute("delete from tracklogCoordinates where tracklog = :id", Param(id.value, "id"))
        tracklogsRepository.provider.database.execute("delete from tracklogs where id = :id", Param(id.value, "id"))
        eventBus.post(TracklogDeletedEvent(id))
    }

    fun saveSurvey(survey: Survey) {
        // New surveys (no id) are always saved; existing ones only when dirty.
        if (!(survey.id == null || survey.dirty)) {
            return
        }
        var previousSurvey: Survey? = null
        unitOfWork.withTransaction {
            // The stored state is loaded before the save so the changes can be compared
            // afterwards.
            previousSurvey = survey.id?.let { surveysRepository.survey(it) }
            val id = surveysRepository.saveSurvey(survey)
            survey.postSave(id)

            // Only for surveys that existed before; a new survey has no observations to update.
            previousSurvey?.let { prev ->
                val timeDiff = survey.start.time - prev.start.time
                val projectChanged = survey.project != prev.project
                val statePlaceChanged = survey.location != prev.location || survey.type != prev.type ||
                        survey.habitatType != prev.habitatType || survey.substrate != prev.substrate ||
                        survey.landscapeStructure != prev.landscapeStructure ||
                        survey.treeDiameterAtBreastHeight != prev.treeDiameterAtBreastHeight
                // When anything relevant changed, every observation of the survey gets all survey
                // values copied, not only the ones that differ.
                if (timeDiff != 0L || projectChanged || statePlaceChanged) {
                    val observations = observations(id)
                    val typeChanged = survey.type != prev.type
                    observations.forEach { obs ->
                        obs.time = Date(obs.time.time + timeDiff)
                        obs.project = survey.project
                        obs.location = survey.location
                        // A survey without a type gives its observations the OBSERVATION type.
                        obs.surveyType = survey.type ?: SurveyType.OBSERVATION
                        obs.habitatType = survey.habitatType
                        obs.substrate = survey.substrate
                        obs.landscapeStructure = survey.landscapeStructure
                        obs.treeDiameterAtBreastHeight = survey.treeDiameterAtBreastHeight
                        if (typeChanged) {
                            // Dominance is cleared only when the survey type changed.
                            obs.dominance = null
                        }
                        obs.normalize()
                        // Saved as in saveObservation after normalizing, but within this
                        // transaction and without picture cleanup.
                        observationsRepository.saveObservation(obs)
                    }
                }
            }
        }
    }

    fun projects(parentId: ProjectId?): List<Project> {
        // The parent id value is inserted into the where text; null selects the top-level
        // projects.
        return projectsRepository.projects(if (parentId != null) "parent = ${parentId.value}" else "parent is null")
    }

    fun saveProjects(projects: List<HierarchicalProject>) {
        // Deletion and re-insertion run in one transaction of the unit of work.
        unitOfWork.withTransaction {
            // All projects are deleted first, then inserted again while recursing into the children.
            projectsRepository.provider.database.execute("delete from projects")
            saveProjects(projects, null)
        }
    }

    fun saveProjects(projects: List<HierarchicalProject>, parentId: ProjectId?) {
        // Position is the index among siblings, and children are inserted depth-first under their
        // parent. Example: [A[B, C], D] gives A 0 and D 1 without parent, B 0 and C 1 under A.
        projects.forEachIndexed { index, project ->
            val p = Project(project.id, project.name, project.selectable, parentId)
            val projectValues = ContentValues().apply {
                put("id", p.id.value)
                put("name", p.name)
                put("selectable", p.selectable)
                put("parent", p.parentId?.value)
                put("position", index)
            }
            projectsRepository.provider.database.insert("projects", projectValues)

            if (project.children.isNotEmpty()) {
                // The children list is cast unchecked to HierarchicalProject elements for the
                // recursion.
                @Suppress("UNCHECKED_CAST")
                saveProjects(project.children as List<HierarchicalProject>, project.id)
            }
        }
    }

    fun speciesGroups(): List<SpeciesGroup> {
        // Each master data method blocks until the CSV master data has been loaded before reading
        // it.
        masterData.waitForMasterData()
        return masterData.speciesGroups()
    }

    fun species(references: HashSet<ReferenceId>, speciesGroups: Set<SpeciesGroupId>): List<Species> {
        masterData.waitForMasterData()
        // Species without a reference give a null id, which the non-null reference set never
        // contains, so they are excluded.
        return masterData.species().filter { it.reference?.id in references && it.speciesGroup.id in speciesGroups }
    }

    fun species(speciesIds: List<SpeciesId>): List<Species> {
        masterData.waitForMasterData()
        // Ids unknown to the master data are dropped, so the result can be shorter than the input.
        return speciesIds.mapNotNull { masterData.species(it) }
    }

    fun substrates(speciesGroupIds: Set<SpeciesGroupId>, parentSubstratId: SubstrateId): List<Substrate> {
        masterData.waitForMasterData()
        // Returns only the direct children of the given parent substrate among the substrates of
        // the given groups.
        return masterData.substrates(speciesGroupIds).filter { it.parentId == parentSubstratId }
    }

    fun references(): List<Reference> {
        masterData.waitForMasterData()
        return masterData.references()
    }

    fun unsynchronizedTracklogs(): List<Tracklog> {
        // Only tracklogs that are closed, shared and not yet synchronized are returned.
        return tracklogsRepository.tracklogs().filter { it.closed && it.share && !it.synchronized }
    }

    fun habitatAnalyzer(method: HabitatAnalysisMethod, primarySurveyType: SurveyType): HabitatAnalyzer {
        // TypoCH needs no taxon group species, so it returns before waiting for master data.
        if (method == HabitatAnalysisMethod.TypoCH) {
            return TypoChHabitatAnalyzer(primarySurveyType)
        }
        masterData.waitForMasterData()
        val taxonGroupSpecies = masterData.taxonGroupSpecies()
        // The fen variants additionally use the species of the general fen group.
        val fenSpecies =
            if (method == HabitatAnalysisMethod.FenJura || method == HabitatAnalysisMethod.FenColline ||
                method == HabitatAnalysisMethod.FenAlpine)
                // For the fen variants, the species of the general Fen method are passed as a
                // second list; other methods get null.
                taxonGroupSpecies.filter { it.group.method == HabitatAnalysisMethod.Fen }
            else null
        // The filtered lists are copied into ArrayLists; the lambda resolves a species' parent
        // from master data, giving null when it has no parent or the parent is unknown.
        return QuantityBasedHabitatAnalyzer(ArrayList(taxonGroupSpecies.filter { it.group.method == method }),
            fenSpecies?.let { ArrayList(it) },
            { species -> species.parent?.let { masterData.species(it) } })
    }
}
