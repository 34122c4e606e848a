/*
 * Builds the legend screen at runtime from a list of marker drawables paired with labels. Each
 * pair becomes one TextView row, and the rows are added to the layout's container in list order.
 * The up button closes the screen.
 */
package ch.elvinix.florapp.ui.activity.map

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import ch.elvinix.florapp.R
import ch.elvinix.florapp.databinding.LegendActivityBinding
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.util.extension.toPx
import kotlin.math.roundToInt

/**
 * The map's legend: each marker the map draws for missions, flash inventories and a mission's
 * known places, with what it stands for.
 */
class LegendActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = LegendActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Labels are taken by position from two string arrays. Statuses 0 to 5 go with the six
        // mission markers, and progresses 1 to 4 go with the four flash inventory markers.
        // Progresses index 0 is not used. Reordering or shortening either array mislabels markers
        // or throws ArrayIndexOutOfBoundsException.
        val statuses = resources.getStringArray(R.array.mission_statuses)
        val progresses = resources.getStringArray(R.array.mission_progresses)
        val entries = listOf(
            R.drawable.mission_marker_available to statuses[0],
            R.drawable.mission_marker_partially_completed_nobody_responsible to statuses[1],
            R.drawable.mission_marker_partially_completed_somebody_responsible to statuses[2],
            R.drawable.mission_marker_completed to statuses[3],
            R.drawable.mission_marker_not_completable to statuses[4],
            R.drawable.mission_marker_archived to statuses[5],
            R.drawable.flash_inventory_marker_not_started to progresses[1],
            R.drawable.flash_inventory_marker_started to progresses[2],
            R.drawable.flash_inventory_marker_advanced to progresses[3],
            R.drawable.flash_inventory_marker_well_advanced to progresses[4],
            R.drawable.known_place to getString(R.string.legend_known_place_present),
            R.drawable.known_place_uncertain to getString(R.string.legend_known_place_uncertain),
            R.drawable.known_place_not_present to getString(R.string.legend_known_place_not_present),
        )
        // One value from 8.toPx(), rounded to whole pixels, serves as all four paddings of a row
        // and as the gap between icon and text.
        val padding = 8.toPx().roundToInt()
        entries.forEach { (icon, text) ->
            binding.container.addView(TextView(this).apply {
                this.text = text
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                compoundDrawablePadding = padding
                // The icon goes on the start side at its intrinsic size; the three zeros leave the
                // top, end and bottom without drawables.
                setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            })
        }
    }

    /**
     * Up navigation only finishes this screen, so the user returns to whichever screen opened it.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
