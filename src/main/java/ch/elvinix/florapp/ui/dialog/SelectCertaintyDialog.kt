/*
 * Shows a titled single-choice list of the Certainty values passed to the constructor, labelling
 * each with the text Util.certainty returns. The list lives in the fragment arguments, so it is
 * read back there when the dialog is built. The same list goes to the adapter and to
 * DisplayLogicCallback in the same order, so each row position matches one entry.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.widget.ArrayAdapter

import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.common.DisplayLogicCallback
import ch.elvinix.florapp.domain.model.Certainty
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import ch.elvinix.florapp.util.Util

class SelectCertaintyDialog constructor() : BaseDialogFragment() {
    constructor(certaintyList: ArrayList<Certainty>) : this() {
        val args = Bundle().apply {
            // A copy goes into the bundle, so later changes to the caller's list do not alter what
            // the dialog shows.
            putSerializable("availableCertainties", ArrayList(certaintyList))
        }
        arguments = args
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val args = requireArguments()
        // API 33 and up use the typed getter; older versions fall back to the deprecated one. The
        // element type is erased either way, hence the unchecked cast.
        val availableCertainties = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            @Suppress("UNCHECKED_CAST")
            args.getSerializable("availableCertainties", ArrayList::class.java) as ArrayList<Certainty>
        } else {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            args.getSerializable("availableCertainties") as ArrayList<Certainty>
        }

        // map keeps the order, so row i shows availableCertainties[i].
        val certaintyValues = availableCertainties.map { Util.certainty(requireContext(), it) }
        val adapter = ArrayAdapter(requireContext(), R.layout.simple_list_item, certaintyValues)

        val builder = AlertDialogBuilder(requireContext())
        builder.setTitle(R.string.select_certainty_title)
        // The callback gets the very list the labels came from, so a row index refers to the same
        // Certainty in both.
        builder.setAdapter(adapter, DisplayLogicCallback(this, 6, availableCertainties))
        return builder.create()
    }
}
