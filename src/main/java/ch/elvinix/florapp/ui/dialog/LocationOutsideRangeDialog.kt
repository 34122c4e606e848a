package ch.elvinix.florapp.ui.dialog

import android.app.Dialog
import android.os.Bundle
import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment

/** Tells that the location lies outside the accepted area, so it can't be saved as it is. */
class LocationOutsideRangeDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        return AlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.location_outside_range_title)
            setMessage(R.string.location_outside_range_text)
            setPositiveButton(R.string.ok, null)
        }.create()
    }
}
