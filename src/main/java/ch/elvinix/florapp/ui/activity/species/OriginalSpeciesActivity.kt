package ch.elvinix.florapp.ui.activity.species

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.util.getSerializableValue

/**
 * Defines the original species: a name that is not in the species list, typed by the user and
 * recorded under the root species of a reference. OK returns "species" (the root species) and
 * "originalSpecies" (the name); the mode only names the button.
 */
class OriginalSpeciesActivity : BaseActivity() {

    enum class Mode { SELECT, CREATE_OBSERVATION }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.original_species_activity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(intent.getStringExtra("title") ?: getString(R.string.select_original_species_title))

        val species = species(intent)
        val name = findViewById<EditText>(R.id.original_species)
        findViewById<TextView>(R.id.species_name).text = species.name
        if (savedInstanceState == null) name.setText(intent.getStringExtra("originalSpecies"))

        val ok = findViewById<Button>(R.id.ok)
        ok.setText(
            when (intent.getSerializableValue("mode", Mode::class.java)) {
                Mode.SELECT -> R.string.ok
                Mode.CREATE_OBSERVATION -> R.string.original_species_create_observation
            }
        )
        ok.setOnClickListener {
            setResult(
                RESULT_OK,
                Intent()
                    .putExtra("species", species)
                    .putExtra("originalSpecies", name.text.trim().toString()),
            )
            finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    companion object {
        fun species(intent: Intent): Species = intent.getSerializableValue("species", Species::class.java)

        /** [title] replaces the screen's title when given. */
        fun intent(context: Context, mode: Mode, species: Species, originalSpecies: String, title: String?): Intent =
            Intent(context, OriginalSpeciesActivity::class.java)
                .putExtra("mode", mode)
                .putExtra("species", species)
                .putExtra("originalSpecies", originalSpecies)
                .putExtra("title", title)
    }
}
