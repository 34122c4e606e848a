/*
 * Builds a multiple-choice list whose rows start all checked, one per Attribute constant. The
 * checked array is shared: the list listener writes it, and the positive button reads it into an
 * EnumSet. Cancel sets no result.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.Attribute
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import java.util.EnumSet

/**
 * Asks which attributes of an observation its duplicate takes over (location, time); the positive
 * button returns them under "attributes" (EditDateDialog.attributes reads it).
 */
class DuplicateObservationDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val attributes = Attribute.values()
        // Index i means the same entry in attributes, in checked and in the string array, so the
        // array resource must list them in Attribute declaration order.
        val checked = BooleanArray(attributes.size) { true }
        val builder = AlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.observation_duplicate)
            setPositiveButton(R.string.ok) {
                resultCode = Activity.RESULT_OK
                // Unchecked attributes are left out; unchecking all returns an empty set.
                val selected = EnumSet.noneOf(Attribute::class.java)
                attributes.forEachIndexed { i, attribute -> if (checked[i]) selected.add(attribute) }
                resultData = bundleOf("attributes" to selected)
            }
            setNegativeButton(R.string.cancel, null)
        }
        // The multi-choice list is set on the wrapped builder directly.
        builder.builder.setMultiChoiceItems(resources.getStringArray(R.array.observation_duplicate_attributes), checked) { _, i, isChecked ->
            checked[i] = isChecked
        }
        return builder.create()
    }
}
