/*
 * Presents the abundance units plus an undefined option in a list dialog and returns the chosen
 * unit under "unit". Each label comes from Util.abundanceUnit, or from the undefined string for
 * the null entry, in the same order as units, so a tapped index picks the matching value. The
 * companion holds bundle readers for this key and several others, and each reader uses the typed
 * getSerializable overload on API 33 and later.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.AbundanceUnit
import ch.elvinix.florapp.domain.model.Vitality
import ch.elvinix.florapp.domain.model.WoodDegradation
import ch.elvinix.florapp.domain.model.WoodType
import ch.elvinix.florapp.domain.model.missions.ThreatLevel
import ch.elvinix.florapp.ui.activity.surveyobservations.SurveyObservationsSettings
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import ch.elvinix.florapp.util.Util
import java.util.HashSet

class SelectUnitDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // The leading null entry stands for an undefined unit
        val units = arrayOf<AbundanceUnit?>(null, AbundanceUnit.INDIVIDUALS, AbundanceUnit.TUFTS_CUSHIONS, AbundanceUnit.SPROUTS, AbundanceUnit.AREA)

        // Example: tapping the first row stores null under "unit", and tapping the second row
        // stores INDIVIDUALS.
        val adapter = units.map { unit ->
            unit?.let { Util.abundanceUnit(requireContext(), it) } ?: getString(R.string.undefined)
        }.let { abundanceUnitNames ->
            ArrayAdapter(requireContext(), R.layout.simple_list_item, abundanceUnitNames)
        }

        val builder = AlertDialogBuilder(requireContext())
        builder.setTitle(R.string.select_unit_title)
        // The null from the first row is still put into the bundle, so the "unit" key exists with
        // a null value and unit() returns null.
        builder.setAdapter(adapter) { _, index ->
            resultCode = Activity.RESULT_OK
            resultData = bundleOf("unit" to units[index])
        }

        return builder.create()
    }

    companion object {

        /**
         * Returns null when "threatLevel" is absent, or, on older versions, when it holds
         * something other than a ThreatLevel, because of the safe cast as?.
         */
        fun threatLevel(bundle: Bundle): ThreatLevel? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("threatLevel", ThreatLevel::class.java)
            } else {
                bundle.getSerializable("threatLevel") as? ThreatLevel
            }
        }

        /**
         * Unlike the other readers, this one casts to a non-null type, so a missing "settings"
         * entry throws instead of yielding null.
         */
        fun settings(bundle: Bundle): SurveyObservationsSettings {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("settings", SurveyObservationsSettings::class.java) as SurveyObservationsSettings
            } else {
                bundle.getSerializable("settings") as SurveyObservationsSettings
            }
        }

        fun unit(bundle: Bundle): AbundanceUnit? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("unit", AbundanceUnit::class.java)
            } else {
                bundle.getSerializable("unit") as? AbundanceUnit
            }
        }

        fun vitality(bundle: Bundle): Vitality? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("vitality", Vitality::class.java)
            } else {
                bundle.getSerializable("vitality") as? Vitality
            }
        }

        fun woodType(bundle: Bundle): WoodType? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("woodType", WoodType::class.java)
            } else {
                bundle.getSerializable("woodType") as? WoodType
            }
        }

        /**
         * Reads the same key that SelectWoodDegradationDialog writes, so the null from its
         * undefined row comes back as null.
         */
        fun woodDegradation(bundle: Bundle): WoodDegradation? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("woodDegradation", WoodDegradation::class.java)
            } else {
                bundle.getSerializable("woodDegradation") as? WoodDegradation
            }
        }
    }
}
