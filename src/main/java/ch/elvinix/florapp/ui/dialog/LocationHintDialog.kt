/*
 * Shows a fixed title and message from string resources with one OK button that sets no result
 * code. It takes no arguments.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Dialog
import android.os.Bundle
import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment

/** Explains how the location of an observation or survey is found. */
class LocationHintDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        return AlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.location_hint_title)
            setMessage(R.string.location_hint_text)
            setPositiveButton(R.string.ok, null)
        }.create()
    }
}
