/*
 * Opens the top-level screens from buttons on the launcher. Most buttons start a screen directly.
 * The image and missions buttons go through result launchers, which are registered as property
 * initializers, so they exist before the activity starts. A picked picture becomes a new
 * observation, and a mission chosen from the list opens the map on that mission. Play services are
 * checked only on the first creation.
 */
package ch.elvinix.florapp.ui.activity.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import androidx.activity.result.contract.ActivityResultContracts
import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.activity.map.MapActivity
import ch.elvinix.florapp.ui.activity.mission.MissionActivity
import ch.elvinix.florapp.ui.activity.missions.MissionsActivity
import ch.elvinix.florapp.ui.activity.missions.MissionsSource
import ch.elvinix.florapp.ui.activity.observationfromimage.ObservationFromImageActivity
import ch.elvinix.florapp.ui.activity.observationfromimage.ObservationFromImageSource
import ch.elvinix.florapp.ui.activity.observations.ObservationsActivity
import ch.elvinix.florapp.ui.activity.selectimage.SelectImageActivity
import ch.elvinix.florapp.ui.activity.settings.SettingsActivity
import ch.elvinix.florapp.ui.activity.survey.SurveyActivity
import ch.elvinix.florapp.ui.activity.synchronize.SynchronizeActivity
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.dialog.NoPlayServicesDialog
import ch.elvinix.florapp.ui.dialog.ProgramInfoDialog
import ch.elvinix.florapp.util.Compat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight

/**
 * The launcher: opens the top-level screens that no other screen opens.
 */
class MainActivity : BaseActivity() {

    /** The camera's or the gallery's picture ("source" 1 or 2) becomes a new observation. */
    private val selectImageAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // A canceled result or one without data does nothing.
        val data = it.data
        if (it.resultCode == RESULT_OK && data != null) {
            // source 1 means camera; any other value, including a missing extra read as 0, means
            // gallery.
            val file = Compat.getSerializableValue(data, "file", java.io.File::class.java)
            val source = if (data.getIntExtra("source", 0) == 1) ObservationFromImageSource.CAMERA else ObservationFromImageSource.GALLERY
            // The new-observation screen gets a one-item list with the file's Uri.
            startActivity(ObservationFromImageActivity.intent(this, listOf(Uri.fromFile(file)), source))
        }
    }

    // The missions list ends with a mission to show on the map (show on map, start, continue).
    private val showMissions = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val missionId = result.data?.let { MissionActivity.missionId(it) }
        // missionId is null when no data came back or it held no mission, and the map is not
        // opened then.
        if (result.resultCode == RESULT_OK && missionId != null) {
            // The map receives the mission through the "missionId" extra.
            startActivity(Intent(this, MapActivity::class.java).putExtra("missionId", missionId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)

        findViewById<Button>(R.id.map).setOnClickListener {
            startActivity(Intent(this, MapActivity::class.java))
        }

        findViewById<Button>(R.id.observations).setOnClickListener {
            startActivity(Intent(this, ObservationsActivity::class.java))
        }

        findViewById<Button>(R.id.observation_from_image).setOnClickListener {
            // Started through selectImageAction, so the picked picture comes back to the handler
            // above.
            selectImageAction.launch(Intent(this, SelectImageActivity::class.java))
        }
        // A survey opened without an id is a new one.
        findViewById<Button>(R.id.new_survey).setOnClickListener {
            startActivity(Intent(this, SurveyActivity::class.java))
        }
        findViewById<Button>(R.id.missions).setOnClickListener {
            // Started through showMissions, so a chosen mission comes back and opens the map.
            showMissions.launch(MissionsActivity.intent(this, MissionsSource.AllMissions))
        }
        findViewById<Button>(R.id.synchronize).setOnClickListener {
            startActivity(Intent(this, SynchronizeActivity::class.java))
        }
        findViewById<Button>(R.id.settings).setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        findViewById<Button>(R.id.program_info).setOnClickListener {
            // The tag names the dialog in the fragment manager.
            ProgramInfoDialog().show(supportFragmentManager, "programInfo")
        }

        // The map and location need Play services; without them the dialog says what is wrong.
        if (savedInstanceState == null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) != ConnectionResult.SUCCESS) {
            // Shown only when savedInstanceState is null, so recreating the screen does not add
            // another copy on top of one the fragment manager restores.
            NoPlayServicesDialog().show(supportFragmentManager, "noPlayServices")
        }
    }
}
