/*
 * Waits for the master data, then lists its special locations after a null "undefined" entry. Each
 * label is the code and name. The item list, in the same order as the labels, goes to
 * DisplayLogicCallback.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.SpecialLocation
import ch.elvinix.florapp.ui.common.DisplayLogicCallback
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment

/**
 * Picks a special location of the master data (an undefined one first); the choice comes back
 * under "specialLocation".
 */
class SelectSpecialLocationDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val masterData = DependencyProvider.domainService(requireContext()).masterData
        // specialLocationData is read only after this call returns.
        masterData.waitForMasterData()
        val items = ArrayList<SpecialLocation?>()
        // The null entry at index 0 is the "undefined" choice.
        items.add(null)
        items.addAll(masterData.specialLocationData.hostsList)
        val labels = items.map { it?.let { location -> "${location.code} ${location.name}" } ?: getString(R.string.undefined) }

        val builder = AlertDialogBuilder(requireContext())
        builder.setTitle(R.string.select_special_location_title)
        // Items and labels share their index, so row i stands for items[i].
        builder.setAdapter(ArrayAdapter(requireContext(), R.layout.simple_list_item, labels), DisplayLogicCallback(this, 27, items))
        return builder.create()
    }
}
