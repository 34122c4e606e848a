/*
 * Lets the user pick a vitality value, where the values offered depend on the survey type given at
 * construction. The type is read back from the arguments and decides both the value list and the
 * adapter's second flag. The chosen value is returned under "vitality".
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.SurveyType
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import ch.elvinix.florapp.ui.dialog.adapter.VitalityAdapter

class SelectVitalityDialog() : BaseDialogFragment() {

    /**
     * Keeping the type in arguments rather than in a field keeps it available when the fragment is
     * recreated through the no-argument constructor, and requireArguments below depends on it
     * being there.
     */
    constructor(type: SurveyType) : this() {
        arguments = bundleOf("surveyType" to type)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val bundle = requireArguments()
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getSerializable("surveyType", SurveyType::class.java) as SurveyType
        } else {
            @Suppress("DEPRECATION")
            bundle.getSerializable("surveyType") as SurveyType
        }

        // POPULATION surveys get normalVitalityValues, and every other type, OBSERVATION included,
        // gets surveyVitalityValues.
        val vitalities = when (type) {
            SurveyType.POPULATION -> SurveyType.normalVitalityValues
            else -> SurveyType.surveyVitalityValues
        }

        val adapter = VitalityAdapter(vitalities, type != SurveyType.OBSERVATION)

        val builder = AlertDialogBuilder(requireContext())
        builder.setTitle(R.string.select_vitality_title)
        builder.setAdapter(adapter) { _, index ->
            resultCode = Activity.RESULT_OK
            resultData = bundleOf("vitality" to vitalities[index])
        }

        return builder.create()
    }
}
