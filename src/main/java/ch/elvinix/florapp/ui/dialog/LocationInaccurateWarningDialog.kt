/*
 * Shows a fixed warning from string resources. Only the positive button sets RESULT_OK, and Cancel
 * has a null listener, so a caller proceeds only on that code.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment

/** Warns that the location is inaccurate; the positive button saves anyway. */
class LocationInaccurateWarningDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        return AlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.location_inaccurate_title)
            setMessage(R.string.location_inaccurate_text)
            // Setting resultCode is this button's only effect.
            setPositiveButton(R.string.location_save_anyway) { resultCode = Activity.RESULT_OK }
            setNegativeButton(R.string.cancel, null)
        }.create()
    }
}
