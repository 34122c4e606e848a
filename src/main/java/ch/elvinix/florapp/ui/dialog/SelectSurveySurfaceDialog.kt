/*
 * Lists recently used survey surfaces from the surveys repository as text rows, each formatted
 * with the survey_m2 unit string, and returns the tapped surface under the "surface" key. The
 * labels come from mapping over the same list, so a row index selects the matching entry in
 * surfaces.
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
import ch.elvinix.florapp.util.extension.formatCompact

class SelectSurveySurfaceDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val surfaces = DependencyProvider.domainService(requireContext()).surveysRepository.recentSurfaces(20)
        val surfaceUnit = getString(R.string.survey_m2)
        val adapter = surfaces.map { surface -> surface.formatCompact(surfaceUnit) }.let { surfaceStrings ->
            ArrayAdapter<CharSequence>(requireContext(), R.layout.simple_list_item, surfaceStrings)
        }

        val builder = AlertDialogBuilder(requireContext())
        builder.setTitle(R.string.select_surface_title)
        builder.setAdapter(adapter) { dialogInterface, index ->
            val surface = surfaces[index]

            resultCode = Activity.RESULT_OK
            resultData = bundleOf("surface" to surface)

            // The result fields are set before dismissing, so they are already in place when the
            // dialog closes.
            dialogInterface.dismiss()
        }

        return builder.create()
    }
}
