/*
 * Suggests species for an observation and returns the one the user picks. The view model is built
 * from the four intent extras that intent() writes, and its state drives the list, the loader, the
 * hint and the show-more button. Tapping a row opens a two-option dialog that DisplayLogicCallback
 * handles. Show more swaps in the view model's full species list. species() reads the picked
 * species from the result.
 */
package ch.elvinix.florapp.ui.activity.identification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.Picture
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.SpeciesId
import ch.elvinix.florapp.ui.common.DisplayLogicCallback
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.util.Compat
import ch.elvinix.florapp.util.getSerializableValue

import java.util.Date

/**
 * Suggests species for an observation, from its pictures, place and time (identification service)
 * and from the species often mistaken for its current one; a picked species goes back as "species".
 */
class IdentificationActivity : BaseActivity() {

    /**
     * Lazy, so the view model is built on first use in onCreate, when the intent extras are
     * readable.
     */
    private val viewModel by lazy {
        getViewModel(IdentificationViewModel::class.java) {
            // The cast is unchecked because the extra is read as a raw ArrayList; intent() always
            // stores the pictures as an ArrayList, which is Serializable.
            @Suppress("UNCHECKED_CAST")
            IdentificationViewModel(
                application,
                Compat.getSerializableOrNull(intent, SPECIES_ID, SpeciesId::class.java),
                intent.getSerializableValue(TIME, Date::class.java),
                Compat.getSerializableOrNull(intent, LOCATION, LocationInfo::class.java),
                intent.getSerializableValue(PICTURES, ArrayList::class.java) as List<Picture>,
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.identification_activity)
        setTitle(R.string.identification_title)

        val hint = findViewById<TextView>(R.id.hint)
        val loader = findViewById<ProgressBar>(R.id.loader)
        val showMore = findViewById<Button>(R.id.show_more)
        val adapter = IdentificationAdapter(R.layout.item_identification, 0)
        val list = findViewById<ListView>(R.id.list)
        list.adapter = adapter

        // A row offers to take the species (0) or open its information page (1).
        list.setOnItemClickListener { _, _, position, _ ->
            val item = adapter.getItem(position) as IdentificationViewModel.SpeciesVM
            // The dialog's option order must match the positions that the callback handles.
            val options = listOf(getString(R.string.identification_select), getString(R.string.identification_info))
            AlertDialogBuilder(this)
                .setTitle(item.name)
                .setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, options), DisplayLogicCallback(this, 2, item))
                .show()
        }

        showMore.setOnClickListener {
            // This lasts only until the next Ready state, which puts possibleSpecies back into the
            // list and recomputes the button.
            adapter.updateItems(viewModel.allSpecies)
            showMore.visibility = View.GONE
        }

        viewModel.state.observe(this) { state: Any? ->
            when (state) {
                is IdentificationViewModel.State.Loading -> loader.visibility = View.VISIBLE
                is IdentificationViewModel.State.Ready -> {
                    adapter.updateItems(state.possibleSpecies)
                    // The loader stays visible while image recognition still runs, even though
                    // some suggestions are already shown.
                    loader.visibility = if (state.imageRecognitionRunning) View.VISIBLE else View.GONE
                    hint.text = state.hint
                    // A null, empty or blank hint hides the hint view entirely.
                    hint.visibility = if (state.hint.isNullOrBlank()) View.GONE else View.VISIBLE
                    // The button shows only if the state allows it and there is more to show: with
                    // 5 possible species of 12 in total it is visible, and with 12 of 12 it is
                    // gone.
                    showMore.visibility =
                        if (state.showMore && viewModel.allSpecies.size > state.possibleSpecies.size) View.VISIBLE else View.GONE
                }
            }
        }
    }

    companion object {
        /**
         * Shared by intent(), which writes these extras, and by the view model factory, which
         * reads them.
         */
        private const val SPECIES_ID = "speciesId"
        private const val TIME = "time"
        private const val LOCATION = "location"
        private const val PICTURES = "pictures"

        /**
         * speciesId and location may be null and are read back with getSerializableOrNull; time
         * and pictures are always set.
         */
        @JvmStatic
        fun intent(context: Context, speciesId: SpeciesId?, time: Date, location: LocationInfo?, pictures: List<Picture>): Intent =
            Intent(context, IdentificationActivity::class.java)
                .putExtra(SPECIES_ID, speciesId)
                .putExtra(TIME, time)
                .putExtra(LOCATION, location)
                .putExtra(PICTURES, ArrayList(pictures))

        /**
         * Reads the result extra "species", a key separate from the request keys above.
         */
        @JvmStatic
        fun species(intent: Intent): Species = intent.getSerializableValue("species", Species::class.java)
    }
}
