/*
 * Lists the domain's species groups as checkboxes, checked when their id is in the "selection"
 * argument. Mushrooms are left out unless the usage context is OBSERVATION. OK returns the ids of
 * the checked groups, and Cancel sets no result.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.SpeciesGroup
import ch.elvinix.florapp.domain.model.SpeciesGroupId
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import ch.elvinix.florapp.util.Compat

/**
 * Picks the species groups a species list shows, starting from [selection]; surveys record no
 * mushrooms, so they are not offered there. OK returns the checked groups under "speciesGroups"
 * (read with SelectGridDialog.speciesGroups).
 */
class SelectSpeciesGroupsDialog() : BaseDialogFragment() {

    /**
     * Decides whether mushrooms are offered.
     */
    enum class UsageContext { OBSERVATION, SURVEY }

    constructor(usageContext: UsageContext, selection: Set<SpeciesGroupId>) : this() {
        // The selection is copied into a HashSet, which is Serializable and can go into the
        // bundle.
        arguments = bundleOf("usageContext" to usageContext, "selection" to HashSet(selection))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val arguments = requireArguments()
        val usageContext = Compat.getSerializableOrNull(arguments, "usageContext", UsageContext::class.java)
        @Suppress("UNCHECKED_CAST")
        val selection = Compat.getSerializableOrNull(arguments, "selection", HashSet::class.java) as HashSet<SpeciesGroupId>
        val groups = DependencyProvider.domainService(requireContext()).speciesGroups()
            .filter { usageContext == UsageContext.OBSERVATION || it.id != SpeciesGroup.MUSHROOMS }
        val checked = BooleanArray(groups.size) { groups[it].id in selection }

        val builder = AlertDialogBuilder(requireContext())
        builder.setTitle(R.string.select_species_groups_title)
        builder.builder.setMultiChoiceItems(groups.map { it.name }.toTypedArray(), checked) { _, which, isChecked ->
            checked[which] = isChecked
        }
        builder.setPositiveButton(R.string.ok) { _ ->
            resultCode = Activity.RESULT_OK
            // The checked array and groups share their index. Nothing checked returns an empty
            // set.
            resultData = bundleOf("speciesGroups" to groups.filterIndexed { i, _ -> checked[i] }.mapTo(HashSet()) { it.id })
        }
        builder.setNegativeButton(R.string.cancel, null)
        return builder.create()
    }
}
