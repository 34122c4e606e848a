/*
 * Fills a name field and a share checkbox from a tracklog rebuilt from the arguments. Save writes
 * both back into that tracklog and returns it. Cancel leaves it unchanged and sets no result.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.Tracklog
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import ch.elvinix.florapp.util.extension.trimToNull

/**
 * Edits a tracklog's name and whether it is shared. Save returns the tracklog under "tracklog";
 * an empty name keeps the old one.
 */
class EditTracklogDialog() : BaseDialogFragment() {

    /**
     * The tracklog travels in the arguments, so a re-created fragment still has it.
     */
    constructor(tracklog: Tracklog) : this() {
        arguments = bundleOf("tracklog" to tracklog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // SelectGridDialog.tracklog reads the tracklog from the arguments stored by the
        // constructor.
        val tracklog = SelectGridDialog.tracklog(requireArguments())
        val contentView = View.inflate(requireContext(), R.layout.edit_tracklog, null)
        val nameView = contentView.findViewById<EditText>(R.id.name).apply { setText(tracklog.name) }
        val shareView = contentView.findViewById<CheckBox>(R.id.share).apply { isChecked = tracklog.share }

        val builder = AlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.edit_tracklog_title)
            setView(contentView)
            setPositiveButton(R.string.save) {
                // A name that trimToNull turns into null keeps the previous name.
                tracklog.name = nameView.text.toString().trimToNull() ?: tracklog.name
                tracklog.share = shareView.isChecked
                resultCode = Activity.RESULT_OK
                // The returned tracklog is the one read from the arguments, changed in place.
                resultData = bundleOf("tracklog" to tracklog)
            }
            setNegativeButton(R.string.cancel, null)
            withKeyboard = true
        }
        return builder.create()
    }
}
