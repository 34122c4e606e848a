/*
 * Offers every reference as a "group: name" checkbox, checked when its id is in the stored
 * preference. The listener keeps at most one reference checked per species group. OK saves the
 * checked ids, and the dialog reads and writes through the same Preferences instance.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment

/**
 * Picks the reference (the species list) of each species group: checking one reference unchecks
 * the others of its group. OK stores the checked ones as the "references" preference, which
 * Preferences.references reads, and returns RESULT_OK.
 */
class SelectReferencesDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val preferences = Preferences.instance(requireContext())
        val references = DependencyProvider.domainService(requireContext()).references()
        val selected = preferences.references
        // Checks start from the ids stored in the preferences.
        val checked = BooleanArray(references.size) { references[it].id in selected }

        val builder = AlertDialogBuilder(requireContext())
        builder.setTitle(R.string.select_references_title)
        builder.builder.setMultiChoiceItems(
            references.map { it.speciesGroup.name + ": " + it.name }.toTypedArray(),
            checked,
        ) { dialog, which, isChecked ->
            checked[which] = isChecked
            // Only checking a row enforces the rule, so a group can be left with no reference.
            // Example: with A1 checked, checking A2 of the same group unchecks A1.
            if (isChecked) {
                for (i in references.indices) {
                    if (i != which && checked[i] && references[i].speciesGroup.id == references[which].speciesGroup.id) {
                        // The list view keeps its own check state, so both the array and the row
                        // are unchecked.
                        checked[i] = false
                        (dialog as AlertDialog).listView.setItemChecked(i, false)
                    }
                }
            }
        }
        // The ids are stored as strings, and commit writes them synchronously before RESULT_OK is
        // set.
        builder.setPositiveButton(R.string.ok) { _ ->
            preferences.preferences.edit()
                .putStringSet("references", references.filterIndexed { i, _ -> checked[i] }.mapTo(HashSet()) { it.id.value.toString() })
                .commit()
            resultCode = Activity.RESULT_OK
        }
        builder.setNegativeButton(R.string.cancel, null)
        return builder.create()
    }
}
