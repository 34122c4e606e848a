/*
 * Lists the statistics of the sector named by the "sectorId" extra as plain "label: value" text
 * rows. The labels come in order from the sector_statistics_rows string array and are paired one
 * by one with ten values taken from the sector, the last three as percentages. The rows are added
 * at runtime to the layout's container.
 */
package ch.elvinix.florapp.ui.activity.sectorstatistics

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.OccurrenceSectorId
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.util.Compat
import ch.elvinix.florapp.util.extension.toPx
import kotlin.math.roundToInt

/**
 * The statistics of the occurrence sector given as "sectorId", read from the occurrences file: its
 * occurrences by period and certainty and the progress of their confirmation.
 */
class SectorStatisticsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sector_statistics_activity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val sectorId = Compat.getSerializableValue(intent, "sectorId", OccurrenceSectorId::class.java)
        // An unknown sector leaves the screen empty: onCreate returns after the layout is set,
        // with no subtitle and no rows.
        val sector = DependencyProvider.occurrencesProvider(application).sector(sectorId) ?: return
        supportActionBar?.subtitle = sector.name
        // zip stops at the shorter list, so the array must list its labels in the same order as
        // the values below; any surplus label or value is dropped.
        val labels = resources.getStringArray(R.array.sector_statistics_rows)
        val values = with(sector) {
            listOf(
                occurrencesLast5Years.toString(),
                occurrencesLast10Years.toString(),
                occurrencesLast20Years.toString(),
                occurrencesSince1983.toString(),
                occurrencesSince1967.toString(),
                occurrencesProbable.toString(),
                occurrencesPossible.toString(),
                "$progressLast5Years %",
                "$progressLast10Years %",
                "$progressLast20Years %",
            )
        }
        val container = findViewById<LinearLayout>(R.id.container)
        // 8 dp converted to pixels and rounded. Each row is padded on the left, top and right,
        // with no bottom padding.
        val padding = 8.toPx().roundToInt()
        labels.zip(values).forEach { (label, value) ->
            container.addView(TextView(this).apply {
                // For example "label: 12", or "label: 40 %" for a progress row.
                text = "$label: $value"
                setPadding(padding, padding, padding, 0)
            })
        }
    }

    /**
     * Up simply finishes the screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
