package ch.elvinix.florapp.ui.activity.downloadmissions

import android.content.Context
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.data.json.MissionJson
import ch.elvinix.florapp.domain.SpeciesResolver
import ch.elvinix.florapp.net.request.HttpRequest
import ch.elvinix.florapp.net.user.CredentialsProvider
import java.util.Date
import kotlin.time.Duration
import org.json.JSONObject

/**
 * Downloads the missions from the missions server and saves each one; the time of the download is
 * kept as "last_missions_download_time". Without credentials only the public missions come.
 */
fun download(context: Context, credentialsProvider: CredentialsProvider?) {
    val domainService = DependencyProvider.domainService(context)
    val response = HttpRequest("https://missions.example/missions", credentialsProvider).execute()
    val missions = JSONObject(response.bodyText).getJSONArray("data")
    val resolver = SpeciesResolver { domainService.masterData.species(it) }
    for (i in 0 until missions.length()) {
        domainService.saveMission(MissionJson.mission(missions.getJSONObject(i), resolver))
    }
    Preferences.instance(context).preferences.edit()
        .putString("last_missions_download_time", Preferences.timestampFormat.format(Date())).apply()
}

/** Compares two durations for Java callers, which cannot call Duration's own functions. */
@JvmName("isLonger")
fun isLonger(duration: Duration, than: Duration): Boolean = duration > than
