/*
 * Offers a list of dominance values whose scale depends on the SurveyType stored in the fragment
 * arguments. Four survey types have their own value lists and every other type falls back to
 * defaultDominanceValues. VitalityAdapter renders the values and gets a flag that is true only for
 * the two Braun-Blanquet types. Clicks go to DisplayLogicCallback with the same list the adapter
 * shows.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle

import ch.elvinix.florapp.R
import ch.elvinix.florapp.ui.common.DisplayLogicCallback
import ch.elvinix.florapp.domain.model.SurveyType
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import ch.elvinix.florapp.ui.dialog.adapter.VitalityAdapter

class SelectDominanceDialog constructor() : BaseDialogFragment() {
    /**
     * The survey type is kept in the arguments bundle rather than a field, so onCreateDialog reads
     * it from there.
     */
    constructor(surveyType: SurveyType) : this() {
        val args = Bundle().apply {
            putSerializable("surveyType", surveyType)
        }
        arguments = args
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val args = requireArguments()
        // The typed getter is used from API 33 on and the deprecated untyped one below it. A
        // missing or wrong entry fails at the cast.
        val surveyType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getSerializable("surveyType", SurveyType::class.java) as SurveyType
        } else {
            @Suppress("DEPRECATION")
            args.getSerializable("surveyType") as SurveyType
        }

        // The dominance scale offered depends on the survey type
        val dominanceValues = when (surveyType) {
            SurveyType.BRAUN_BLANQUET -> SurveyType.braunBlanquetDominanceValues
            SurveyType.BRAUN_BLANQUET_PLUS -> SurveyType.braunBlanquetPlusDominanceValues
            SurveyType.COVER_PERCENT -> SurveyType.coverPercentDominanceValues
            SurveyType.COVER_PERCENT_EXTENDED -> SurveyType.coverPercentExtendedDominanceValues
            else -> SurveyType.defaultDominanceValues
        }

        // The second argument is true only for BRAUN_BLANQUET and BRAUN_BLANQUET_PLUS. For
        // example, COVER_PERCENT gives false.
        val adapter = VitalityAdapter(
            dominanceValues,
            surveyType == SurveyType.BRAUN_BLANQUET || surveyType == SurveyType.BRAUN_BLANQUET_PLUS,
            2
        )
        val builder = AlertDialogBuilder(requireContext())
        builder.setTitle(R.string.select_dominance_title)
        // dominanceValues is the same list the adapter was built from, so adapter positions and
        // callback entries stay aligned.
        builder.setAdapter(adapter, DisplayLogicCallback(this, 12, dominanceValues))
        return builder.create()
    }
}
