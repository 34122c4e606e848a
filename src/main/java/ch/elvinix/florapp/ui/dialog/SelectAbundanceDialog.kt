/*
 * Lists the abundance elements of the AbundanceType argument as labels, showing a null element as
 * "undefined". The labels and the element list share their order, and both go to the adapter and
 * DisplayLogicCallback.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.Abundance
import ch.elvinix.florapp.domain.model.AbundanceType
import ch.elvinix.florapp.ui.common.DisplayLogicCallback
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import ch.elvinix.florapp.util.Util

/**
 * Picks an abundance among those of the abundance type (an undefined one first); the choice comes
 * back under "abundance".
 */
class SelectAbundanceDialog() : BaseDialogFragment() {

    /**
     * Type and title are kept in the arguments so a re-created fragment can rebuild the list.
     */
    constructor(type: AbundanceType, title: Int) : this() {
        arguments = bundleOf("type" to type, "title" to title)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val args = requireArguments()
        @Suppress("DEPRECATION")
        val type = args.getSerializable("type") as AbundanceType
        val values = type.abundanceElements
        // The cast to Abundance? lets a null element map to the "undefined" label.
        val labels = values.map { (it as Abundance?)?.let { value -> Util.abundance(requireContext(), value) } ?: getString(R.string.undefined) }

        val builder = AlertDialogBuilder(requireContext())
        builder.setTitle(args.getInt("title"))
        // Row i of the adapter shows labels[i] and stands for values[i].
        builder.setAdapter(ArrayAdapter(requireContext(), R.layout.simple_list_item, labels), DisplayLogicCallback(this, 4, values))
        return builder.create()
    }
}
