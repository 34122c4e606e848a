/*
 * Asks the user whether to go on with an active survey or to record afterwards, and reports the
 * choice. Both buttons set RESULT_OK, so the caller tells them apart only by the Action stored
 * under "action", which action() reads back from the result bundle.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment

class ConfirmActiveSurveyDialog : BaseDialogFragment() {

    companion object {
        /**
         * Reads the Action from a result bundle made by this dialog. The typed getSerializable
         * overload exists only from API 33, so older versions use the untyped call. A bundle
         * without an "action" entry makes the cast throw.
         */
        fun action(bundle: Bundle): Action =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                bundle.getSerializable("action", Action::class.java) as Action
            else
                bundle.getSerializable("action") as Action
    }

    enum class Action {
        ACTIVE_SURVEY,
        POST_RECORDING,
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val builder = AlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.confirm_active_survey_title)
            setMessage(R.string.confirm_active_survey_text)
            setPositiveButton(R.string.confirm_active_survey_survey) {
                resultCode = Activity.RESULT_OK
                resultData = bundleOf("action" to Action.ACTIVE_SURVEY)
            }
            // The negative button is a second choice, not a cancel, so it also reports RESULT_OK.
            setNegativeButton(R.string.confirm_active_survey_post_recording) {
                resultCode = Activity.RESULT_OK
                resultData = bundleOf("action" to Action.POST_RECORDING)
            }
        }
        return builder.show()
    }
}
