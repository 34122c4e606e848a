/*
 * Opens the editor or info dialog for one field of the mission report shown by
 * MissionReportActivity, chosen by the integer kind given to the constructor. On a click, onClick
 * reads the activity's current report once. Most kinds hand a configured dialog to one of the
 * activity's launcher fields and seed it with the field's current value. Kinds 5, 8 and 13 only
 * show a MessageDialog, and any kind outside 0 to 15 falls through to the surface editor.
 */
package ch.elvinix.florapp.ui.activity.missionreport

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.AbundanceType
import ch.elvinix.florapp.ui.dialog.EditDateDialog
import ch.elvinix.florapp.ui.dialog.EditDoubleDialog
import ch.elvinix.florapp.ui.dialog.EditNumberDialog
import ch.elvinix.florapp.ui.dialog.EditTextDialog
import ch.elvinix.florapp.ui.dialog.MessageDialog
import ch.elvinix.florapp.ui.dialog.SelectAbundanceDialog
import ch.elvinix.florapp.ui.dialog.SelectDegreeOfCompletionDialog
import ch.elvinix.florapp.ui.dialog.SelectEvolutionTrendDialog
import ch.elvinix.florapp.ui.dialog.SelectGridDialog
import ch.elvinix.florapp.ui.dialog.SelectStationStateDialog
import ch.elvinix.florapp.ui.dialog.SelectThreatDialog
import ch.elvinix.florapp.ui.dialog.SelectThreatLevelDialog
import ch.elvinix.florapp.ui.dialog.SelectYesNoDialog
import ch.elvinix.florapp.util.Util

/**
 * Opens the dialog of one mission report field; [kind] tells which one.
 */
class MissionReportClickListener(private val activity: MissionReportActivity, private val kind: Int) : View.OnClickListener {

	/**
	 * Each branch either calls launch on an activity launcher or shows a MessageDialog directly;
	 * nothing in the report is changed here.
	 */
	override fun onClick(view: View) {
		// Inside the dialogs' apply blocks "activity" would be the dialog's own activity.
		val report = activity.report
		/* POPUPS */
		when (kind) {
			// The current date travels in the "date" argument and may be null if the report has
			// none yet.
			0 -> activity.editDateAction.launch(EditDateDialog().apply {
				arguments = bundleOf("date" to report.date)
			})
			// The three text editors (kinds 1, 3 and 10) are built the same way: a title resource,
			// the field's current text and the flag true.
			1 -> activity.editPopulationSizeCommentAction.launch(EditTextDialog(R.string.mission_report_population_size_comment, report.populationSizeComment, true))
			2 -> activity.selectThreatAction.launch(SelectThreatDialog())
			3 -> activity.editThreatDescription.launch(EditTextDialog(R.string.mission_report_threat_description_short, report.threatDescription, true))
			4 -> activity.selectThreatLevelAction.launch(SelectThreatLevelDialog())
			// Information-only branches go straight through supportFragmentManager with a null tag
			// and return no result.
			5 -> MessageDialog(R.string.mission_report_delimitation, R.string.mission_report_delimitation_info).show(activity.supportFragmentManager, null)
			6 -> activity.selectGridResolutionAction.launch(SelectGridDialog())
			7 -> activity.selectDegreeOfCompletionAction.launch(SelectDegreeOfCompletionDialog())
			8 -> MessageDialog(R.string.mission_report_partial_visit, R.string.mission_report_partial_visit_info).show(activity.supportFragmentManager, null)
			// The title goes into the arguments as a resource id, not as resolved text.
			9 -> activity.selectProblemAction.launch(SelectYesNoDialog().apply {
				arguments = bundleOf("title" to R.string.mission_report_problem)
			})
			10 -> activity.editCommentAction.launch(EditTextDialog(R.string.mission_report_comment, report.comment, true))
			11 -> activity.selectStationStateAction.launch(SelectStationStateDialog())
			12 -> activity.selectEvolutionAction.launch(SelectEvolutionTrendDialog())
			13 -> MessageDialog(R.string.mission_report_evolution, R.string.mission_report_evolution_info).show(activity.supportFragmentManager, null)
			14 -> activity.selectEstimatedSizeAction.launch(SelectAbundanceDialog(AbundanceType.MISSION_REPORT, R.string.mission_report_estimated_size))
			15 -> activity.editPreciseSizeAction.launch(EditNumberDialog().apply {
				arguments = Bundle().apply {
					putInt("title", R.string.mission_report_precise_count)
					// The hint is derived only when the mission has a counting unit; otherwise a
					// null hint is stored under "hint".
					putString("hint", report.mission.countingUnit?.let { Util.abundanceUnit(view.context, it) })
					// putSerializable lets a null preciseCount be stored, so the dialog can open
					// empty.
					putSerializable("value", report.preciseCount)
				}
			})
			else -> activity.editSurfaceAction.launch(EditDoubleDialog().apply {
				// Surface is kept as a Float on the report but edited as a Double, for example
				// 12.5f is passed as 12.5, and null stays null.
				arguments = Bundle().apply {
					putInt("title", R.string.mission_report_surface)
					// The unit label is fixed, whatever the mission's counting unit is.
					putString("unit", "m²")
					putSerializable("value", report.surface?.toDouble())
				}
			})
		}
	}

}
