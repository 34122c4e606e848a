/*
 * Builds a list dialog of wood degradation entries from the master data, with an undefined entry
 * first, and returns the chosen one under "woodDegradation".
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.ui.activity.trees.SelectTreeAdapter
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment

class SelectWoodDegradationDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val dependencies = DependencyProvider.domainService(requireContext())

        // The leading null entry stands for an undefined degradation
        val woodDegradations = listOf(null) + dependencies.masterData.let { masterData ->
            masterData.waitForMasterData()
            masterData.woodDegradationData.hostsList
        }

        val adapter = SelectTreeAdapter(R.layout.alert_list_item, woodDegradations, 7)

        val builder = AlertDialogBuilder(requireContext())
        builder.setTitle(R.string.select_wood_degradation_title)
        // The adapter is built from the same list, so index 0 yields null and index 1 yields the
        // first master-data entry.
        builder.setAdapter(adapter) { _, index ->
            resultCode = Activity.RESULT_OK
            resultData = bundleOf("woodDegradation" to woodDegradations[index])
        }

        return builder.create()
    }
}
