package ch.elvinix.florapp.data

import android.content.Context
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
        val TAG = Preferences::class.simpleName

        var instance: Preferences? = null

        private val timestampFormat by lazy {
            SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).also { it.timeZone = TimeZone.getTimeZone("UTC") }
        }
    }

    class DefaultProject(val projectId: ProjectId, val lastUsed: Date)

    private val preferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)


    fun getDefaultProjects(): LinkedHashMap<SpeciesGroupId, DefaultProject> {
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

    fun getEnabledSpeciesGroups(): HashSet<SpeciesGroupId> {
        val enabledGroups = preferences.getStringSet("enabled_species_groups", null)

        val result = HashSet<SpeciesGroupId>()
        if (enabledGroups == null)
            DependencyProvider.domainService(context).speciesGroups().map { it.id }.toCollection(result)
        else
            enabledGroups.mapTo(result) { SpeciesGroupId(it) }

        return result
    }

    fun getLocationPrecision(): LocationPrecision  =
            preferences.getString("location_precision", null).let { string -> LocationPrecision.values().firstOrNull { it.code == string} } ?: LocationPrecision.METER

    fun getMasterDataVersion(): String =
            manifestInt("data-version")?.toString() ?: "?"

    fun getReferences(): HashSet<ReferenceId> {
        val selected = preferences.getStringSet("references", emptySet())

        val domainService = DependencyProvider.domainService(context)
        val ret = HashMap<SpeciesGroupId, ReferenceId>()
        val references = domainService.references().associateBy(Reference::id)
        for (reference in references.values) {
            if (reference.default) ret[reference.speciesGroup] = reference.id
        }
        // Selected references override the defaults of their species group
        selected!!.forEach {
            val reference = references[ReferenceId(it.toInt())]
            if (reference != null) ret[reference.speciesGroup] = reference.id
        }
        return HashSet(ret.values)
    }

    fun getSurveyObservationsSettings(): SurveyObservationsSettings = SurveyObservationsSettings(
            showAltName = preferences.getBoolean("survey_observations_show_alt_name", true),
            showReference = preferences.getBoolean("survey_observations_show_reference", true),
            showStratum = preferences.getBoolean("survey_observations_show_stratum", true),
            showCover = preferences.getBoolean("survey_observations_show_cover", true),
            showAggregation = preferences.getBoolean("survey_observations_show_aggregation", true),
            showVitality = preferences.getBoolean("survey_observations_show_vitality", true))

    fun getUserInfo(): UserInfo? {
        val username = preferences.getString("username", null)
        val personId = preferences.getInt("person_id", 0)
        val email = preferences.getString("email", null)
        val defaultProject = preferences.getInt("default_project", 0)

        return if (username != null && personId != 0 && email != null && defaultProject != 0)
            UserInfo(PersonId(personId), ProjectId(defaultProject), username, email) else null
    }

    fun setUserInfo(value: UserInfo?) {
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

    fun getAuthorizationTokens(): AuthorizationTokens? {
        val accessToken = preferences.getString("access_token", null)
        val refreshToken = preferences.getString("refresh_token", null)
        return if (accessToken != null && refreshToken != null) AuthorizationTokens(accessToken, refreshToken) else null
    }

    fun setAuthorizationTokens(value: AuthorizationTokens?) {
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
        val serialized = HashSet<String>(layers.size)
        for (layer in layers) serialized += layer.code
        val editor = preferences.edit()
        editor.putStringSet("map_layers", serialized)
        editor.commit()
    }

    fun setPassword(password: String?) {
        val editor = preferences.edit()
        editor.putString("password", password)
        editor.commit()
    }

    fun manifestInt(key: String): Int? {
        return try {
            Compat.getApplicationInfo(context.packageManager, context.packageName).metaData?.getInt(key)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

}
