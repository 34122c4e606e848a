/*
 * Confirms the deletion of the tracklog passed in the arguments under "tracklog", showing its name
 * in the message. Confirming returns RESULT_OK with the same Tracklog under "tracklog". The cancel
 * button sets no result here.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.Tracklog
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import ch.elvinix.florapp.util.SpannableBuilder

class DeleteTracklogDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // The arguments must hold a Tracklog under "tracklog". A missing or differently typed
        // entry makes the cast throw. API 33 and later use the typed overload.
        val tracklog: Tracklog =
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                requireArguments().getSerializable("tracklog", Tracklog::class.java) as Tracklog
            else
                @Suppress("DEPRECATION") requireArguments().getSerializable("tracklog") as Tracklog

        // The {name} placeholder in the string resource is replaced by the tracklog name, with a
        // SpannableBuilder.Addon built from the context and 2 applied to the inserted text.
        val message = SpannableBuilder(requireContext().getString(R.string.delete_tracklog_text)).apply {
            replace("{name}", tracklog.name, SpannableBuilder.Addon(requireContext(), 2))
        }.spannable

        val builder = AlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.delete_tracklog_title)
            setMessage(message)
            setPositiveButton(R.string.delete) {
                resultCode = Activity.RESULT_OK
                // Returns the whole tracklog, so the result identifies which one was confirmed.
                resultData = bundleOf("tracklog" to tracklog)
            }
            setNegativeButton(R.string.cancel, null)
        }
        return builder.create()
    }
}
