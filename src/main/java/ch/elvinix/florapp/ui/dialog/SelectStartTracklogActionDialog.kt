/*
 * Shows an alert asking whether to continue the existing tracklog or start a new one, and records
 * the answer as this fragment's result. Each choice button sets resultCode to RESULT_OK and stores
 * an Action under the "action" key of resultData. The companion's action() reads that value back
 * from the bundle that carries the result.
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

class SelectStartTracklogActionDialog : BaseDialogFragment() {

    enum class Action {
        CONTINUE,
        NEW
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val builder = AlertDialogBuilder(requireContext())
        builder.setTitle(R.string.select_start_tracklog_action_title)
        builder.setMessage(R.string.select_start_tracklog_action_message)
        builder.setPositiveButton(R.string.select_start_tracklog_action_continue) { _ ->
            resultCode = Activity.RESULT_OK
            resultData = bundleOf("action" to Action.CONTINUE)
        }
        builder.setNegativeButton(R.string.select_start_tracklog_action_new) { _ ->
            resultCode = Activity.RESULT_OK
            resultData = bundleOf("action" to Action.NEW)
        }
        builder.setNeutralButton()

        return builder.create()
    }

    companion object {

        /**
         * Both branches cast to a non-null Action, so a bundle without the "action" key throws
         * instead of returning null.
         */
        fun action(bundle: Bundle): Action {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("action", Action::class.java) as Action
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("action") as Action
            }
        }
    }
}
