/*
 * Reads the stored missions, their reports, topics and favorite marks from the database through
 * the provider. missions resolves the species ids in each row against the CSV master data.
 * missionOverviews and reports both call missions first and then join report rows to those
 * missions by mission id in memory. Favorites are rows of missionFavorites keyed by mission id.
 */
package ch.elvinix.florapp.data.repository

import android.database.Cursor
import ch.elvinix.florapp.data.csv.CsvMasterDataRepository
import ch.elvinix.florapp.data.database.DatabaseProvider
import ch.elvinix.florapp.data.database.Param
import ch.elvinix.florapp.data.json.MissionJson
import ch.elvinix.florapp.domain.MissionsDataSource
import ch.elvinix.florapp.domain.SpeciesResolver
import ch.elvinix.florapp.domain.model.Abundance
import ch.elvinix.florapp.domain.model.EvolutionTrend
import ch.elvinix.florapp.domain.model.Grid
import ch.elvinix.florapp.domain.model.PersonId
import ch.elvinix.florapp.domain.model.StationState
import ch.elvinix.florapp.domain.model.missions.DegreeOfCompletion
import ch.elvinix.florapp.domain.model.missions.Mission
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.domain.model.missions.MissionOverview
import ch.elvinix.florapp.domain.model.missions.MissionReport
import ch.elvinix.florapp.domain.model.missions.MissionReportId
import ch.elvinix.florapp.domain.model.missions.MissionReportOverview
import ch.elvinix.florapp.domain.model.missions.Threat
import ch.elvinix.florapp.domain.model.missions.ThreatLevel
import ch.elvinix.florapp.domain.model.missions.Topic
import ch.elvinix.florapp.domain.model.missions.TopicId
import ch.elvinix.florapp.util.extension.parseISODateOrNull
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the missions that DomainService.saveMission stores: each row is turned back into the
 * mission JSON that [MissionJson.mission] parses.
 */
class MissionsRepository(
	override val provider: DatabaseProvider,
	private val masterDataRepository: CsvMasterDataRepository,
	private val propertiesDataSource: PropertiesDataSource,
) : MissionsDataSource {

	private val resolver = SpeciesResolver { masterDataRepository.species(it) }

	override fun missions(whereClause: String, vararg params: Param): List<Mission> {
		// A blank whereClause reads every mission. Otherwise the clause is inserted as it stands
		// and its :name placeholders are filled from params. Rows come in id order, so ids 7, 3
		// and 12 come back as 3, 7, 12.
		val sql = "select * from missions m ${if (whereClause.isNotBlank()) "where $whereClause" else ""} order by m.id"
		// generateSequence stops at the first null, which comes after the last row. use closes the
		// cursor once toList has drained the sequence.
		return provider.database.query(sql, *params).use { c ->
			generateSequence { if (c.moveToNext()) MissionJson.mission(missionJson(c), resolver) else null }.toList()
		}
	}

	/**
	 * Some column names differ from the JSON keys: the type column becomes missionType and the
	 * typeName column becomes type. A null value put into JSONObject removes the key, so
	 * MissionJson sees a null column as a missing key.
	 */
	private fun missionJson(c: Cursor): JSONObject {
		val json = JSONObject()
		fun text(name: String) = c.nullString(c.getColumnIndexOrThrow(name))
		fun int(name: String) = c.nullInt(c.getColumnIndexOrThrow(name))
		json.put("id", int("id"))
		json.put("version", text("version"))
		json.put("missionType", text("type"))
		// Only 1 gives true, and 0, any other number or null give false.
		json.put("public", int("public") == 1)
		json.put("name", text("name"))
		json.put("area", text("area"))
		json.put("species", int("species"))
		json.put("station", int("station"))
		json.put("project", int("project"))
		json.put("status", text("status"))
		json.put("progress", text("progress"))
		json.put("dangerousOrInaccessible", int("dangerousOrInaccessible") == 1)
		// Text that is not valid JSON makes the JSONObject or JSONArray constructor throw
		// JSONException, which aborts the whole missions call.
		json.put("type", text("typeName")?.let { JSONObject(it) })
		for (name in listOf("extra", "information", "history")) {
			json.put(name, text(name)?.let { JSONObject(it) })
		}
		// A stored protocol id wins, and the protocol column is parsed as a JSON object only when
		// that id is null.
		json.put("protocol", int("protocolId") ?: text("protocol")?.let { JSONObject(it) })
		for (name in listOf("speciesList", "topics", "perimeter", "samplingArea", "overlays", "observations")) {
			json.put(name, text(name)?.let { JSONArray(it) })
		}
		// The report object is always present. It is empty when all four of its columns are null.
		json.put("report", JSONObject().apply {
			put("type", text("reportType"))
			put("countingUnit", int("countingUnit"))
			put("desiredGridResolution", int("desiredGridResolution"))
			put("fields", text("fields")?.let { JSONObject(it) })
		})
		json.put("markerColorSource", text("markerColorSource"))
		return json
	}

	/**
	 * Report overviews are read in one query before the missions, and a mission with no reports
	 * gets an empty list.
	 */
	override fun missionOverviews(language: String): List<MissionOverview> {
		val reports = reportOverviews()
		// A mission with a null location is dropped. A name with no translation in language
		// becomes an empty string.
		return missions("").mapNotNull { mission ->
			MissionOverview(
				mission.id,
				mission.version,
				mission.type,
				mission.public,
				mission.name,
				mission.area,
				mission.species,
				mission.station,
				mission.status,
				mission.progress,
				mission.typeName.id,
				mission.typeName.name.item(language) ?: "",
				mission.extra?.item(language),
				mission.markerColorSource,
				mission.location ?: return@mapNotNull null,
				ArrayList(mission.overlays),
				reports[mission.id.value] ?: ArrayList(),
				mission.protocolId,
				mission.topicIds,
			)
		}
	}

	/**
	 * The reports of each mission, oldest first.
	 */
	private fun reportOverviews(): Map<Int, ArrayList<MissionReportOverview>> {
		// The keys are the mission ids from column 0. An unknown degreeOfCompletion code becomes
		// null.
		val map = HashMap<Int, ArrayList<MissionReportOverview>>()
		provider.database.query("select mission, date, degreeOfCompletion, completed, uploaded from missionReports order by date").use { c ->
			while (c.moveToNext()) {
				map.getOrPut(c.getInt(0)) { ArrayList() }.add(MissionReportOverview(
					c.getString(1).parseISODateOrNull(),
					DegreeOfCompletion.entries.firstOrNull { it.code == c.getString(2) },
					c.getBoolean(3),
					c.getBoolean(4),
				))
			}
		}
		return map
	}

	override fun reports(): List<MissionReport> {
		// Keying all missions by id lets each report row find its mission without running a query
		// per row.
		val missions = missions("").associateBy { it.id.value }
		return provider.database.query("select * from missionReports order by mission, date").use { c ->
			fun index(name: String) = c.getColumnIndexOrThrow(name)
			fun text(name: String) = c.nullString(index(name))
			fun int(name: String) = c.nullInt(index(name))
			// Flags keep three states: null stays null, 1 is true and any other number is false.
			fun flag(name: String) = int(name)?.let { it == 1 }
			val reports = ArrayList<MissionReport>()
			while (c.moveToNext()) {
				// A report whose mission is no longer stored is left out.
				val mission = missions[c.getInt(index("mission"))] ?: continue
				// Enum columns are matched by code, so an unknown or null code gives null. Surface
				// is read as a double and narrowed to float. uploaded and showAllFields fall back
				// to false when null.
				reports += MissionReport(
					MissionReportId(c.getInt(index("id"))),
					mission,
					PersonId(c.getInt(index("observer"))),
					text("date")?.parseISODateOrNull(),
					DegreeOfCompletion.entries.firstOrNull { it.code == text("degreeOfCompletion") },
					flag("problemOccurred"),
					text("comment"),
					StationState.entries.firstOrNull { it.code == text("stationState") },
					text("evolution")?.let { EvolutionTrend.fromCode(it) },
					int("estimatedSize")?.let { Abundance.fromId(it) },
					int("preciseCount"),
					c.nullDouble(index("surface"))?.toFloat(),
					text("populationSizeComment"),
					Threat.entries.firstOrNull { it.code == text("threat") },
					text("threatDescription"),
					ThreatLevel.entries.firstOrNull { it.code == text("threatLevel") },
					flag("photo"),
					flag("delimitation"),
					flag("grid"),
					int("gridResolution")?.let { Grid.fromSize(it) },
					flag("tracklog"),
					flag("partialVisit"),
					flag("abundanceEstimations"),
					flag("preciseCounts"),
					flag("uploaded") ?: false,
					flag("showAllFields") ?: false,
				)
			}
			reports
		}
	}

	/**
	 * Topics come in ascending priority. A name whose translated string is null fails the !! with
	 * a NullPointerException.
	 */
	override fun topics(): List<Topic> = provider.database.query("select id, version, name, priority from topics order by priority").use { c ->
		generateSequence {
			if (c.moveToNext()) Topic(TopicId(c.getInt(0)), c.getString(1), MissionJson.translatedString(JSONObject(c.getString(2)))!!, c.getInt(3)) else null
		}.toList()
	}

	/**
	 * moveToFirst is true exactly when the query returned at least one row.
	 */
	override fun isMissionFavorite(id: MissionId): Boolean =
		provider.database.query("select 1 from missionFavorites where mission = :id", Param(id.value, "id")).use { it.moveToFirst() }

	override fun addFavorite(id: MissionId) {
		// With insert or ignore, a row that breaks a table constraint is skipped instead of
		// raising an error.
		provider.database.execute("insert or ignore into missionFavorites (mission) values (:id)", Param(id.value, "id"))
	}

	override fun removeFavorite(id: MissionId) {
		// Removing a mission that is not a favorite deletes nothing and does not fail.
		provider.database.execute("delete from missionFavorites where mission = :id", Param(id.value, "id"))
	}
}
