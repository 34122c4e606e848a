/*
 * Offers the wood types from the master data, with an undefined option first, and returns the
 * picked one under "woodType".
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment

class SelectWoodTypeDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val dependencies = DependencyProvider.domainService(requireContext())

        // A null is prepended so that row 0 means undefined, and the master data is awaited before
        // its woodTypeData list is read.
        val woodTypes = listOf(null) + dependencies.masterData.let { masterData ->
            masterData.waitForMasterData()
            masterData.woodTypeData.hostsList
        }

        // Each label is the entry's value, or the undefined string for the null row, so the labels
        // and woodTypes stay index-aligned.
        val adapter = woodTypes.map { woodType ->
            woodType?.value ?: getString(R.string.undefined)
        }.let { woodTypeNames ->
            ArrayAdapter(requireContext(), R.layout.simple_list_item, woodTypeNames)
        }

        val builder = AlertDialogBuilder(requireContext())
        builder.setTitle(R.string.select_wood_type_title)
        builder.setAdapter(adapter) { _, index ->
            resultCode = Activity.RESULT_OK
            resultData = bundleOf("woodType" to woodTypes[index])
        }

        return builder.create()
    }
}
