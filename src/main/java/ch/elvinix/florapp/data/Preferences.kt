/*
 * Keeps the app's settings in one private SharedPreferences file and exposes them as typed
 * properties and setters. Callers get a shared instance through instance(), which also resets the
 * GPS warning flag on first creation. Compound values are encoded as pipe-separated strings;
 * readers return null or skip an entry when a field is missing or not numeric. Most writes use
 * commit(), so they are on disk before the call returns; only the survey observation settings use
 * apply(). The enabled species groups and references getters fill in from domain data served by
 * DependencyProvider.domainService.
 */
package ch.elvinix.florapp.data

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager

import ch.elvinix.florapp.domain.model.LocationPrecision
import ch.elvinix.florapp.domain.model.PersonId
import ch.elvinix.florapp.domain.model.ProjectId
import ch.elvinix.florapp.domain.model.Reference
import ch.elvinix.florapp.domain.model.ReferenceId
import ch.elvinix.florapp.domain.model.SpeciesGroupId
import ch.elvinix.florapp.net.user.AuthorizationTokens
import ch.elvinix.florapp.net.user.UserInfo
import ch.elvinix.florapp.ui.activity.map.Layer
import ch.elvinix.florapp.ui.activity.surveyobservations.SurveyObservationsSettings
import ch.elvinix.florapp.util.Compat

import java.text.SimpleDateFormat
import java.util.Date
import java.util.EnumSet
import java.util.Locale
import java.util.TimeZone

class Preferences (val context: Context) {

    companion object {
        @JvmField
        val TAG = Preferences::class.simpleName

        const val WARNING_DEFAULT_PROJECT = "warning_default_project"

        private var instance: Preferences? = null

        @JvmStatic
        val timestampFormat by lazy {
            // The pattern always yields 14 digits, and the UTC zone keeps the text independent of
            // the device's time zone.
            SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).also { it.timeZone = TimeZone.getTimeZone("UTC") }
        }

        /**
         * Lazily builds the shared Preferences from the application context, so no shorter-lived
         * context is retained.
         */
        @JvmStatic
        @Synchronized
        fun instance(context: Context): Preferences {
            // This local copy shadows the companion field; because the method is @Synchronized,
            // only one caller can create and store the instance.
            var instance: Preferences? = instance
            // The warning flag is reset to true whenever no instance exists yet, which is on each
            // fresh process.
            if (instance == null) {
                instance = Preferences(context.applicationContext)
                val edit: SharedPreferences.Editor = instance.preferences.edit()
                edit.putBoolean("gps_warning_necessary", true)
                // commit() writes synchronously, so the flag is persisted before the instance
                // becomes visible to other callers.
                edit.commit()
                Preferences.instance = instance
            }

            return instance
        }
    }

    /**
     * A default project together with the time it was last chosen.
     */
    class DefaultProject(val projectId: ProjectId, val lastUsed: Date)

    /**
     * The file name is the package name plus "_preferences", opened in private mode.
     */
    val preferences: SharedPreferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /**
     * The id of the tracklog being recorded, -1 when none.
     */
    val activeTracklogId = IntPreference("active_tracklog_id", -1)

    /**
     * get() returns the default while the key is absent. set(null) removes the key, so for
     * activeTracklogId a later get() gives -1 again.
     */
    inner class IntPreference(private val key: String, private val default: Int) {
        fun get() = preferences.getInt(key, default)

        fun set(value: Int?) {
            val editor = preferences.edit()
            if (value == null) editor.remove(key) else editor.putInt(key, value)
            editor.commit()
        }
    }

    /**
     * The general default project, stored as "projectId|lastUsedMillis".
     */
    val defaultProject: DefaultProject?
        get() = defaultProjectEntry("default_general_project")

    /**
     * The default project of surveys, stored as "projectId|lastUsedMillis".
     */
    val defaultSurveyProject: DefaultProject?
        get() = defaultProjectEntry("default_survey_project")

    /**
     * For example, "12|1700000000000" gives ProjectId(12) with that millisecond time. "12" or
     * "x|5" give null, and fields after the second are ignored.
     */
    private fun defaultProjectEntry(key: String): DefaultProject? {
        val fields = preferences.getString(key, null)?.split("|") ?: return null
        val projectId = fields.getOrNull(0)?.toIntOrNull() ?: return null
        val lastUsed = fields.getOrNull(1)?.toLongOrNull() ?: return null
        return DefaultProject(ProjectId(projectId), Date(lastUsed))
    }

    fun setDefaultSurveyProject(projectId: ProjectId?) {
        val editor = preferences.edit()
        // The current time is stored as the last-used part of the entry.
        if (projectId != null) editor.putString("default_survey_project", "${projectId.value}|${Date().time}")
        else editor.remove("default_survey_project")
        editor.commit()
    }

    /**
     * Sets or, with null, clears the default project of a species group.
     */
    fun setDefaultProject(group: SpeciesGroupId, projectId: ProjectId?) {
        // defaultProjects builds a new map on each call, so this edits a copy and then writes the
        // whole set back. Each entry uses the three-field form that the getter parses.
        val projects = defaultProjects
        if (projectId != null) projects[group] = DefaultProject(projectId, Date()) else projects.remove(group)
        val entries = projects.mapTo(HashSet()) { (id, project) -> "${id.value}|${project.projectId.value}|${project.lastUsed.time}" }
        preferences.edit().putStringSet("default_projects", entries).commit()
    }

    /**
     * Reads as true when the key has never been written.
     */
    var gpsWarningNecessary: Boolean
        get() = preferences.getBoolean("gps_warning_necessary", true)
        set(value) {
            preferences.edit().putBoolean("gps_warning_necessary", value).commit()
        }

    /**
     * Stored codes that match no Layer are dropped, and a missing key gives an empty set.
     */
    var mapLayers: EnumSet<Layer>
        get() = preferences.getStringSet("map_layers", null)
            ?.mapNotNull { code -> Layer.values().firstOrNull { it.code == code } }
            ?.toCollection(EnumSet.noneOf(Layer::class.java)) ?: EnumSet.noneOf(Layer::class.java)
        /**
         * The JVM name differs so that this setter does not clash with the setMapLayers(EnumSet)
         * function below.
         */
        @JvmName("updateMapLayers")
        set(value) = setMapLayers(value)


    /**
     * Entries without exactly three fields, or with a non-numeric project or time, are skipped. If
     * two entries share a species group, the one iterated last wins, and the iteration order of
     * the stored set is not fixed.
     */
    val defaultProjects: LinkedHashMap<SpeciesGroupId, DefaultProject> get() {
        val ret = LinkedHashMap<SpeciesGroupId, DefaultProject>()
        preferences.getStringSet("default_projects", null)?.also { projects ->
            // Each entry is "speciesGroupId|projectId|lastUsedMillis"
            for (entry in projects) {
                val fields = entry.split("|")
                if (fields.size == 3) {
                    val speciesGroupId = SpeciesGroupId(fields[0])
                    val projectId = fields[1].toIntOrNull()?.let { ProjectId(it) }
                    val timestamp = fields[2].toLongOrNull()?.let { Date(it) }
                    if (projectId != null && timestamp != null)
                        ret[speciesGroupId] = DefaultProject(projectId, timestamp)
                }
            }
        }
        return ret
    }

    /**
     * A key that was never written makes every species group from the domain service count as
     * enabled. An empty stored set means none are enabled.
     */
    val enabledSpeciesGroups: HashSet<SpeciesGroupId> get() {
        val enabledGroups = preferences.getStringSet("enabled_species_groups", null)

        val result = HashSet<SpeciesGroupId>()
        if (enabledGroups == null)
            DependencyProvider.domainService(context).speciesGroups().map { it.id }.toCollection(result)
        else
            enabledGroups.mapTo(result) { SpeciesGroupId(it) }

        return result
    }

    /**
     * A missing or unknown code falls back to METER.
     */
    val locationPrecision: LocationPrecision get() =
            preferences.getString("location_precision", null).let { string -> LocationPrecision.values().firstOrNull { it.code == string} } ?: LocationPrecision.METER

    /**
     * manifestInt returns null only when the metadata bundle is absent or the package lookup
     * fails, and then the result is "?".
     */
    fun getMasterDataVersion(): String =
            manifestInt("data-version")?.toString() ?: "?"

    /**
     * First each species group gets its default reference, then selected ids replace it. For
     * example, if group A defaults to reference 3 and "7" is selected and belongs to A, the result
     * is {7}. Selected ids that match no reference are ignored.
     */
    val references: HashSet<ReferenceId> get() {
        val selected = preferences.getStringSet("references", emptySet())

        val domainService = DependencyProvider.domainService(context)
        val ret = HashMap<SpeciesGroupId, ReferenceId>()
        val references = domainService.references().associateBy(Reference::id)
        for (reference in references.values) {
            if (reference.default) ret[reference.speciesGroup.id] = reference.id
        }
        // Selected references override the defaults of their species group
        selected!!.forEach {
            val reference = references[ReferenceId(it.toInt())]
            if (reference != null) ret[reference.speciesGroup.id] = reference.id
        }
        return HashSet(ret.values)
    }

    /**
     * Every flag reads as true while unset. The cover key feeds the fifth constructor argument,
     * which is stored from showDominance below.
     */
    fun getSurveyObservationsSettings(): SurveyObservationsSettings = SurveyObservationsSettings(
            preferences.getBoolean("survey_observations_show_alt_name", true),
            preferences.getBoolean("survey_observations_show_reference", true),
            preferences.getBoolean("survey_observations_show_stratum", true),
            preferences.getBoolean("survey_observations_show_cover", true),
            preferences.getBoolean("survey_observations_show_aggregation", true),
            preferences.getBoolean("survey_observations_show_vitality", true))

    fun setSurveyObservationsSettings(settings: SurveyObservationsSettings) {
        // apply() writes in the background, unlike the commit() calls elsewhere in this class.
        preferences.edit()
            .putBoolean("survey_observations_show_alt_name", settings.showAltName)
            .putBoolean("survey_observations_show_reference", settings.showReference)
            .putBoolean("survey_observations_show_stratum", settings.showStratum)
            .putBoolean("survey_observations_show_cover", settings.showDominance)
            .putBoolean("survey_observations_show_aggregation", settings.showAggregation)
            .putBoolean("survey_observations_show_vitality", settings.showVitality)
            .apply()
    }

    var userInfo: UserInfo?
      get() {
        val username = preferences.getString("username", null)
        val personId = preferences.getInt("person_id", 0)
        val email = preferences.getString("email", null)
        val defaultProject = preferences.getInt("default_project", 0)

        // An id of 0 is treated as absent, so a partly stored user gives null rather than a
        // half-filled UserInfo.
        return if (username != null && personId != 0 && email != null && defaultProject != 0)
            UserInfo(PersonId(personId), ProjectId(defaultProject), username, email) else null
    }

      set(value) {
        val editor = preferences.edit()
        if (value != null) {
            editor.putString("username", value.username)
            editor.putInt("person_id", value.personId.value)
            editor.putString("email", value.email)
            editor.putInt("default_project", value.defaultProjectId.value)
        } else {
            editor.remove("username")
            editor.remove("person_id")
            editor.remove("email")
            editor.remove("default_project")
        }
        editor.commit()
    }

    var authorizationTokens: AuthorizationTokens?
      get() {
        val accessToken = preferences.getString("access_token", null)
        val refreshToken = preferences.getString("refresh_token", null)
        // Both tokens must be stored, otherwise null is returned.
        return if (accessToken != null && refreshToken != null) AuthorizationTokens(accessToken, refreshToken) else null
    }

      set(value) {
        val editor = preferences.edit()
        if (value != null) {
            editor.putString("access_token", value.accessToken)
            editor.putString("refresh_token", value.refreshToken)
        } else {
            editor.remove("access_token")
            editor.remove("refresh_token")
        }
        editor.commit()
    }

    fun setMapLayers(layers: EnumSet<Layer>) {
        // Layers are stored by their code, the same form the mapLayers getter matches against.
        val serialized = HashSet<String>(layers.size)
        for (layer in layers) serialized += layer.code
        val editor = preferences.edit()
        editor.putStringSet("map_layers", serialized)
        editor.commit()
    }

    fun setPassword(password: String?) {
        val editor = preferences.edit()
        // With null, SharedPreferences treats putString as a removal of the key.
        editor.putString("password", password)
        editor.commit()
    }

    fun manifestInt(key: String): Int? {
        return try {
            // Bundle.getInt returns 0 for a missing key, so an absent metadata entry yields 0, not
            // null.
            Compat.getApplicationInfo(context.packageManager, context.packageName).metaData?.getInt(key)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

}
