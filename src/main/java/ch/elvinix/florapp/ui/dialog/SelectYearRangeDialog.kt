/*
 * Shows every YearFilter value as a checkbox, with those in the "filter" argument checked at the
 * start. OK sets RESULT_OK and puts the checked values into a HashSet under "filter"; cancel
 * returns no data. The companion's filter reads such a set back from a bundle on any API level.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.activity.sectoroccurrences.YearFilter
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment

/**
 * Picks the year ranges of the occurrences to show. The "filter" argument holds the ranges checked
 * at the start; OK returns the checked ones under "filter", none meaning no filter.
 */
class SelectYearRangeDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val values = YearFilter.values()
        // Without a "filter" key, nothing is checked at the start.
        val selection = requireArguments().let { if (it.containsKey("filter")) filter(it) else emptySet() }
        // The listener keeps this array up to date and OK reads it, so index i always stands for
        // values[i].
        val checked = BooleanArray(values.size) { values[it] in selection }

        val builder = AlertDialogBuilder(requireContext())
        builder.setTitle(R.string.select_year_range_title)
        // AlertDialogBuilder has no multi-choice method, so the wrapped builder is called
        // directly.
        builder.builder.setMultiChoiceItems(values.map { it.toString() }.toTypedArray(), checked) { _, which, isChecked ->
            checked[which] = isChecked
        }
        builder.setPositiveButton(R.string.ok) { _ ->
            resultCode = Activity.RESULT_OK
            // If boxes 0 and 2 of three are checked, the set holds values[0] and values[2]. With
            // no box checked it is empty.
            resultData = bundleOf("filter" to values.filterIndexed { i, _ -> checked[i] }.toHashSet())
        }
        builder.setNegativeButton(R.string.cancel, null)
        return builder.create()
    }

    companion object {

        @Suppress("UNCHECKED_CAST")
        fun filter(bundle: Bundle): HashSet<YearFilter> {
            // Both branches cast to HashSet<YearFilter> without checking the element type.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("filter", HashSet::class.java) as HashSet<YearFilter>
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("filter") as HashSet<YearFilter>
            }
        }
    }
}
