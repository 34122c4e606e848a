/*
 * Builds one styled message from the "details" argument and shows it in a plain OK dialog. For
 * each species it appends the bold name, then observation, control and evolution lines, each with
 * a count and a date span. Optional lines appear only when their value is non-null, and a blank
 * line separates species.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Dialog
import android.os.Bundle
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.NeophyteReportDetails
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import ch.elvinix.florapp.util.SpannableBuilder
import ch.elvinix.florapp.util.Util
import ch.elvinix.florapp.util.extension.formatCompact
import java.util.Date

/**
 * The details of a neophyte report square, given as "details" (an ArrayList of
 * NeophyteReportDetails): one block per species.
 */
class NeophyteReportDetailsDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // A missing "details" key makes the cast throw, since null can't become a non-null
        // ArrayList.
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val details = requireArguments().getSerializable("details") as ArrayList<NeophyteReportDetails>
        val message = SpannableBuilder()
        details.forEachIndexed { index, detail ->
            if (index > 0) message.append("\n\n")
            message.append(detail.species.name, SpannableBuilder.Bold())
            val context = requireContext()
            // Joins the compact forms of whichever dates exist with an en dash. Example: both
            // dates give "start – end", only one gives that date alone, and none gives an empty
            // string.
            fun span(start: Date?, end: Date?) = listOfNotNull(start, end).joinToString(" – ") { it.formatCompact() }
            with(detail.observation) {
                message.append("\n").append(getString(R.string.neophyte_report_details_observations, count, span(startDate, endDate)))
                // Presence and abundance lines are added only when set.
                presence?.let { message.append("\n").append(Util.presence(context, it)) }
                abundance?.let { message.append("\n").append(Util.abundance(context, it)) }
            }
            with(detail.control) {
                message.append("\n").append(getString(R.string.neophyte_report_details_controls, count, span(startDate, endDate)))
                // The last control is added only when present, and the same holds for the last
                // evolution below.
                lastControl?.let { message.append("\n").append(Util.control(context, it)) }
            }
            with(detail.evolution) {
                message.append("\n").append(getString(R.string.neophyte_report_details_evolutions, count, span(startDate, endDate)))
                lastEvolution?.let { message.append("\n").append(Util.evolution(context, it)) }
            }
        }
        val builder = AlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.map_neophyte_summaries)
            setMessage(message.spannable)
            setPositiveButton(R.string.ok, null)
        }
        return builder.create()
    }
}
