package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment

/**
 * Asks before the type of a survey with observations is changed (their dominance is cleared);
 * Continue returns RESULT_OK, and the caller then offers the types.
 */
class ChangeSurveyTypeDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val builder = AlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.change_survey_type_title)
            setMessage(R.string.change_survey_type_text)
            setPositiveButton(R.string.change_survey_type_continue) { resultCode = Activity.RESULT_OK }
            setNegativeButton(R.string.cancel, null)
        }
        return builder.create()
    }
}
