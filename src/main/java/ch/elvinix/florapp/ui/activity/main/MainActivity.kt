package ch.elvinix.florapp.ui.activity.main

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import ch.elvinix.florapp.R

/**
 * The launcher: opens the top-level screens that no other screen opens.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)

        // The map, observations, missions and synchronisation buttons go here, above settings.
    }
}
