/*
 * Shows six checkboxes filled in from the "settings" argument and, on OK, returns a new settings
 * object built from them. The checked array is both the starting state and the live state, as the
 * click listener updates it in place. Cancel sets no result, which the activity's handler treats
 * as no change.
 */
package ch.elvinix.florapp.ui.activity.surveyobservations

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import ch.elvinix.florapp.ui.dialog.SelectUnitDialog

/**
 * What the rows of the survey's observations show. Takes the current SurveyObservationsSettings as
 * "settings" and hands the chosen ones back under the same key.
 */
class SurveyObservationsSettingsDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // requireArguments throws if the dialog is opened without arguments; the activity always
        // passes "settings".
        val settings = SelectUnitDialog.settings(requireArguments())
        // Index order must match the labels and the constructor call below: 0 alt name, 1
        // reference, 2 stratum, 3 dominance, 4 aggregation, 5 vitality. Reordering one of them
        // alone would swap settings.
        val checked = booleanArrayOf(
            settings.showAltName, settings.showReference, settings.showStratum,
            settings.showDominance, settings.showAggregation, settings.showVitality,
        )
        val labels = intArrayOf(
            R.string.survey_observations_show_alt_name, R.string.survey_observations_show_reference,
            R.string.survey_observations_show_stratum, R.string.survey_observations_show_dominance,
            R.string.survey_observations_show_aggregation, R.string.survey_observations_show_vitality,
        ).map { getString(it) }.toTypedArray()

        val builder = AlertDialogBuilder(requireContext())
        builder.setTitle(R.string.survey_observations_settings_title)
        // Goes through the wrapped builder for the multi-choice list; each tick writes into
        // checked, so OK reads the latest state.
        builder.builder.setMultiChoiceItems(labels, checked) { _, which, isChecked -> checked[which] = isChecked }
        builder.setPositiveButton(R.string.ok) {
            // Only OK sets RESULT_OK, and the negative button has no listener.
            resultCode = Activity.RESULT_OK
            resultData = bundleOf(
                "settings" to SurveyObservationsSettings(checked[0], checked[1], checked[2], checked[3], checked[4], checked[5]),
            )
        }
        builder.setNegativeButton(R.string.cancel, null)
        return builder.create()
    }
}
