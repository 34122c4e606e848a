package ch.elvinix.florapp.ui.activity.main

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.activity.result.contract.ActivityResultContracts
import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.activity.map.MapActivity
import ch.elvinix.florapp.ui.activity.mission.MissionActivity
import ch.elvinix.florapp.ui.activity.missions.MissionsActivity
import ch.elvinix.florapp.ui.activity.missions.MissionsSource
import ch.elvinix.florapp.ui.activity.observations.ObservationsActivity
import ch.elvinix.florapp.ui.activity.settings.SettingsActivity
import ch.elvinix.florapp.ui.activity.synchronize.SynchronizeActivity
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.dialog.NoPlayServicesDialog
import ch.elvinix.florapp.ui.dialog.ProgramInfoDialog

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight

/**
 * The launcher: opens the top-level screens that no other screen opens.
 */
class MainActivity : BaseActivity() {

    // The missions list ends with a mission to show on the map (show on map, start, continue).
    private val showMissions = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val missionId = result.data?.let { MissionActivity.missionId(it) }
        if (result.resultCode == RESULT_OK && missionId != null) {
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

        findViewById<Button>(R.id.missions).setOnClickListener {
            showMissions.launch(MissionsActivity.intent(this, MissionsSource.AllMissions))
        }
        findViewById<Button>(R.id.synchronize).setOnClickListener {
            startActivity(Intent(this, SynchronizeActivity::class.java))
        }
        findViewById<Button>(R.id.settings).setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        findViewById<Button>(R.id.program_info).setOnClickListener {
            ProgramInfoDialog().show(supportFragmentManager, "programInfo")
        }

        // The map and location need Play services; without them the dialog says what is wrong.
        if (savedInstanceState == null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) != ConnectionResult.SUCCESS) {
            NoPlayServicesDialog().show(supportFragmentManager, "noPlayServices")
        }
    }
}
