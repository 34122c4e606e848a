/*
 * Lists the phenology values of a PhenologyType given through the fragment arguments. A click
 * stores the chosen value under "phenology" with RESULT_OK as the dialog result. Null entries show
 * as the undefined label and come back as null.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.widget.ArrayAdapter

import androidx.core.os.bundleOf

import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.PhenologyType
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import ch.elvinix.florapp.util.Util

class SelectPhenologyDialog() : BaseDialogFragment() {

    /**
     * Storing the type in arguments lets it survive the fragment being recreated through the
     * no-argument constructor, where a constructor parameter would be lost.
     */
    constructor(phenologyType: PhenologyType) : this() {
        arguments = bundleOf("phenologyType" to phenologyType)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // requireArguments() throws if the fragment was created with the no-argument constructor
        // alone.
        val args = requireArguments()
        val phenologyType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getSerializable("phenologyType", PhenologyType::class.java)!!
        } else {
            @Suppress("DEPRECATION")
            args.getSerializable("phenologyType")!! as PhenologyType
        }

        // The same list feeds both the labels and the click lookup, so row positions and values
        // stay aligned.
        val phenologies = phenologyType.phenologyValues()
        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.simple_list_item,
            phenologies.map { if (it != null) Util.phenology(requireContext(), it) else getString(R.string.undefined) }
        )

        return AlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.select_phenology_title)
            // which indexes phenologies. Tapping the undefined row stores null under "phenology".
            setAdapter(adapter) { dialog, which ->
                val result = bundleOf(
                    "phenology" to phenologies[which]
                )
                // The list click closes the dialog, which hands the result to the caller.
                resultCode = Activity.RESULT_OK
                resultData = result
            }
        }.create()
    }
}
