/*
 * Receives the outcome of a dialog opened from the mission report screen and applies it according
 * to the kind given to the constructor. Any result other than RESULT_OK is dropped. Kinds 0 and 13
 * end the activity, and kind 13 first deletes the stored rows for this mission and date. Every
 * other kind reads the result bundle, writes one field of activity.report, hides that field's
 * error view and then redraws through showReport.
 */
package ch.elvinix.florapp.ui.activity.missionreport

import android.app.Activity
import android.view.View
import ch.elvinix.florapp.ui.common.dialog.DialogResult
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.database.Param
import ch.elvinix.florapp.ui.common.dialog.DialogResultCallback
import ch.elvinix.florapp.ui.dialog.EditDateDialog
import ch.elvinix.florapp.ui.dialog.SelectGridDialog
import ch.elvinix.florapp.ui.dialog.SelectUnitDialog
import ch.elvinix.florapp.util.extension.formatISODate

/**
 * Applies the result of a dialog opened from the mission report screen; [kind] tells which dialog it was.
 */
class MissionReportResultCallback(val activity: MissionReportActivity, val kind: Int) : DialogResultCallback {

	override fun onDialogResult(result: DialogResult) {
		// A cancelled dialog leaves both the report and the error views untouched.
		if (result.resultCode != Activity.RESULT_OK) {
			return
		}
		when (kind) {
			0 -> {
				// The flag is set before finish() so it is already in place while the activity
				// closes.
				activity.ignoreErrors = true
				activity.finish()
			}
			13 -> {
				val service = DependencyProvider.domainService(activity)
				val id = activity.report.mission.id
				val date = activity.report.date
				// Rows are matched by the mission's id value and the report date in ISO form; both
				// are bound as named parameters, not spliced into the SQL.
				service.missionsRepository.databaseProvider.database.execute(
					"delete from missionReports where mission = :mission and date = :date",
					Param(id.value, "mission"), Param(date?.formatISODate(), "date"))
				// The flag is set before finish(), as in kind 0.
				activity.reportDeleted = true
				activity.finish()
			}
			else -> {
				// Without a data bundle the callback returns early, so no field changes and
				// showReport is not called.
				val bundle = result.data ?: return
				val report = activity.report
				// Kinds 0 and 13 never reach this point. Kind 15 and higher, and negative kinds,
				// take the last branch and set the report date.
				when (kind) {
					1 -> {
						report.populationSizeComment = bundle.getString("value")
						activity.binding.populationSizeCommentError.visibility = View.GONE
					}
					2 -> {
						report.preciseCount = EditDateDialog.value(bundle)
						activity.binding.preciseCountError.visibility = View.GONE
					}
					3 -> {
						// The dialog's Double is narrowed to Float for the report; a null result
						// clears the surface.
						report.surface = EditDateDialog.value_2(bundle)?.toFloat()
						activity.binding.surfaceError.visibility = View.GONE
					}
					4 -> {
						report.threatDescription = bundle.getString("value")
						activity.binding.threatDescriptionError.visibility = View.GONE
					}
					5 -> {
						report.degreeOfCompletion = SelectGridDialog.degreeOfCompletion(bundle)
						activity.binding.degreeOfCompletionError.visibility = View.GONE
					}
					6 -> {
						report.estimatedSize = SelectGridDialog.abundance(bundle)
						activity.binding.estimatedSizeError.visibility = View.GONE
					}
					7 -> {
						report.evolution = SelectGridDialog.evolutionTrend(bundle)
						activity.binding.evolutionError.visibility = View.GONE
					}
					8 -> {
						report.gridResolution = SelectGridDialog.grid(bundle)
						activity.binding.gridResolutionError.visibility = View.GONE
					}
					9 -> {
						// If "yesNo" is absent, Bundle.getBoolean yields false, so the report
						// records no problem.
						report.problemOccurred = bundle.getBoolean("yesNo")
						activity.binding.problemError.visibility = View.GONE
					}
					10 -> {
						report.stationState = SelectGridDialog.state(bundle)
						activity.binding.stationStateError.visibility = View.GONE
					}
					11 -> {
						report.threat = SelectGridDialog.threat(bundle)
						activity.binding.threatError.visibility = View.GONE
					}
					12 -> {
						report.threatLevel = SelectUnitDialog.threatLevel(bundle)
						activity.binding.threatLevelError.visibility = View.GONE
					}
					14 -> {
						report.comment = bundle.getString("value")
						activity.binding.commentError.visibility = View.GONE
					}
					else -> report.date = EditDateDialog.date(bundle)
				}
				// Redrawing after each change makes the new value visible, and the hidden error
				// view stays hidden.
				activity.showReport()
			}
		}
	}

}
