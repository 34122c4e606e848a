/*
 * Builds a confirmation dialog with AlertDialogBuilder from string resources. Only the positive
 * button's listener sets resultCode; the negative button has a null listener and sets none.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment

/**
 * Asks before a survey is deleted with its observations; Delete returns RESULT_OK.
 */
class DeleteSurveyDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val builder = AlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.delete_survey_title)
            setMessage(R.string.delete_survey_text)
            setPositiveButton(R.string.delete) { resultCode = Activity.RESULT_OK }
            setNegativeButton(R.string.cancel, null)
        }
        return builder.create()
    }
}
