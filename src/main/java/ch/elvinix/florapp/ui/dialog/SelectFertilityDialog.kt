/*
 * Lists the fertility entries from the master data, with an extra "undefined" row in front of
 * them. waitForMasterData runs before fertilityData is read. Each real entry is shown as its code
 * and name, with the code in bold.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.StyleSpan
import android.widget.ArrayAdapter

import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.common.DisplayLogicCallback
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.Fertility
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment

class SelectFertilityDialog : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // The wait comes first so that fertilityData is read only after waitForMasterData returns.
        val hostData = DependencyProvider.domainService(requireContext()).masterData.run {
            waitForMasterData()
            fertilityData
        }
        // The leading null becomes row 0, so host i sits at row i+1. For example, three hosts give
        // four rows.
        val certaintyValues: MutableList<Fertility?> = mutableListOf(null)
        certaintyValues.addAll(hostData.hostsList)

        val arrayAdapter = ArrayAdapter(
            requireContext(),
            R.layout.simple_list_item,
            certaintyValues.map {
                if (it != null) {
                    // For code "A1" and name "X", the text is "A1 X", and the bold span covers
                    // indices 0 to 2, which is just the code.
                    val s = "${it.code} ${it.name}"
                    SpannableString(s).also { spannable ->
                        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, it.code.length, 0)
                    }
                } else {
                    // The null entry is shown with the localized undefined text instead of a code
                    // and name.
                    SpannedString(getString(R.string.undefined))
                }
            }
        )

        val builder = AlertDialogBuilder(requireContext())
        builder.setTitle(R.string.select_fertility_title)
        // The list passed on still has the null in front, so row 0 maps to null and the other rows
        // map to their hosts.
        builder.setAdapter(arrayAdapter, DisplayLogicCallback(this, 15, certaintyValues))
        return builder.create()
    }
}
