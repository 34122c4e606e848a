/*
 * Shows a list of six grid resolutions. A click puts the chosen Grid under the "grid" key and sets
 * it, with RESULT_OK, as the dialog's result through the resultCode and resultData fields
 * inherited from BaseDialogFragment. The companion object holds readers that pull typed
 * Serializable values back out of a result bundle by fixed string keys. Each reader takes the
 * typed getter on Android 13 and later, and otherwise the deprecated untyped getter plus a cast.
 * Readers returning a non-null type throw when their key is absent; nullable readers return null
 * instead.
 */
package ch.elvinix.florapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.widget.ArrayAdapter

import androidx.core.os.bundleOf

import ch.elvinix.florapp.R
import ch.elvinix.florapp.domain.model.Abundance
import ch.elvinix.florapp.domain.model.Aggregation
import ch.elvinix.florapp.domain.model.Certainty
import ch.elvinix.florapp.domain.model.Control
import ch.elvinix.florapp.domain.model.CoverQuality
import ch.elvinix.florapp.domain.model.Dominance
import ch.elvinix.florapp.domain.model.Evolution
import ch.elvinix.florapp.domain.model.EvolutionTrend
import ch.elvinix.florapp.domain.model.Fertility
import ch.elvinix.florapp.domain.model.Grid
import ch.elvinix.florapp.domain.model.HabitatAnalysisMethod
import ch.elvinix.florapp.domain.model.HabitatType
import ch.elvinix.florapp.domain.model.Origin
import ch.elvinix.florapp.domain.model.Phenology
import ch.elvinix.florapp.domain.model.PopulationSize
import ch.elvinix.florapp.domain.model.Presence
import ch.elvinix.florapp.domain.model.SpecialLocation
import ch.elvinix.florapp.domain.model.SpeciesCompleteness
import ch.elvinix.florapp.domain.model.SpeciesGroup
import ch.elvinix.florapp.domain.model.SpeciesGroupId
import ch.elvinix.florapp.domain.model.Specimen
import ch.elvinix.florapp.domain.model.StationState
import ch.elvinix.florapp.domain.model.Stratum
import ch.elvinix.florapp.domain.model.SurveyType
import ch.elvinix.florapp.domain.model.Tracklog
import ch.elvinix.florapp.domain.model.missions.DegreeOfCompletion
import ch.elvinix.florapp.domain.model.missions.Threat
import ch.elvinix.florapp.ui.activity.map.MapFilterType
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment

/**
 * The empty primary constructor lets the framework recreate the fragment without arguments; the
 * dialog needs no input.
 */
class SelectGridDialog() : BaseDialogFragment() {

    /**
     * Builds a fresh list dialog each time the fragment creates its dialog, so nothing here
     * depends on savedInstanceState.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog returned by super is discarded; only the one built below is returned and
        // shown.
        super.onCreateDialog(savedInstanceState)

        // Row order on screen follows this array, and the click index maps straight back into it.
        // For example, tapping the third row gives which = 2, which selects GRID_10.
        val items = arrayOf(Grid.GRID_1, Grid.GRID_5, Grid.GRID_10, Grid.GRID_25, Grid.GRID_50, Grid.GRID_100)
        // Row labels come from each Grid's toString(), so changing that method changes the text
        // shown here.
        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.simple_list_item,
            items.map { it.toString() }
        )

        return AlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.mission_report_grid_resolution_short)
            // which is the position of the clicked adapter row, and the adapter was built from
            // items in the same order, so items[which] is the value the user saw.
            setAdapter(adapter) { dialog, which ->
                val result = bundleOf(
                    "grid" to items[which]
                )
                // The list click closes the dialog, which hands the result to the caller.
                resultCode = Activity.RESULT_OK
                resultData = result
            }
        }.create()
    }

    /**
     * Readers for result bundles. Each key must match the key used when the bundle was built, such
     * as "grid" in onCreateDialog above.
     */
    companion object {
        /**
         * The !! means a bundle without "habitatType" throws a NullPointerException instead of
         * returning null.
         */
        fun habitatType(bundle: Bundle): HabitatType {
            // The typed getSerializable overload exists only from API 33 (TIRAMISU); older devices
            // fall back to the untyped call, with the deprecation warning suppressed.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("habitatType", HabitatType::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("habitatType")!! as HabitatType
            }
        }

        /**
         * Non-null like habitatType: the caller must only pass bundles that contain "tracklog".
         */
        fun tracklog(bundle: Bundle): Tracklog {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("tracklog", Tracklog::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("tracklog")!! as Tracklog
            }
        }

        /**
         * Nullable reader: a missing key gives null. On older devices, as? also turns a value of
         * another type into null instead of throwing.
         */
        fun control(bundle: Bundle): Control? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("control", Control::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("control") as? Control
            }
        }

        fun populationSize(bundle: Bundle): PopulationSize? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("populationSize", PopulationSize::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("populationSize") as? PopulationSize
            }
        }

        fun state(bundle: Bundle): StationState? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("state", StationState::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("state") as? StationState
            }
        }

        fun aggregation(bundle: Bundle): Aggregation? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("aggregation", Aggregation::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("aggregation") as? Aggregation
            }
        }

        fun quality(bundle: Bundle): CoverQuality? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("quality", CoverQuality::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("quality") as? CoverQuality
            }
        }

        fun stratum(bundle: Bundle): Stratum? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("stratum", Stratum::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("stratum") as? Stratum
            }
        }

        fun abundance(bundle: Bundle): Abundance? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("abundance", Abundance::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("abundance") as? Abundance
            }
        }

        /**
         * Non-null reader: the bundle must contain "presence", or the !! throws.
         */
        fun presence(bundle: Bundle): Presence {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("presence", Presence::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("presence")!! as Presence
            }
        }

        fun evolution(bundle: Bundle): Evolution? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("evolution", Evolution::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("evolution") as? Evolution
            }
        }

        /**
         * Reads the "evolution" key, the same key as evolution() above, so a bundle carries only
         * one value under it. Which reader fits depends on the type stored there.
         */
        fun evolutionTrend(bundle: Bundle): EvolutionTrend? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("evolution", EvolutionTrend::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("evolution") as? EvolutionTrend
            }
        }

        fun fertility(bundle: Bundle): Fertility? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("fertility", Fertility::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("fertility") as? Fertility
            }
        }

        fun phenology(bundle: Bundle): Phenology? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("phenology", Phenology::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("phenology") as? Phenology
            }
        }

        fun dominance(bundle: Bundle): Dominance? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("dominance", Dominance::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("dominance") as? Dominance
            }
        }

        /**
         * Non-null reader, like presence; a missing "origin" key throws.
         */
        fun origin(bundle: Bundle): Origin {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("origin", Origin::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("origin")!! as Origin
            }
        }

        fun certainty(bundle: Bundle): Certainty {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("certainty", Certainty::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("certainty")!! as Certainty
            }
        }

        /**
         * Uses the Serializable getter for text. String implements Serializable, so a String
         * stored under "comment" passes the String::class.java type.
         */
        fun comment(bundle: Bundle): String? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("comment", String::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("comment") as? String
            }
        }

        /**
         * Throws if "specimen" is absent; callers must only use it on bundles that contain a
         * specimen.
         */
        fun specimen(bundle: Bundle): Specimen {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("specimen", Specimen::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("specimen")!! as Specimen
            }
        }

        /**
         * Counterpart of the bundle built in onCreateDialog. That bundle always holds "grid" after
         * a click, so the !! holds for results from this dialog.
         */
        fun grid(bundle: Bundle): Grid {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("grid", Grid::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("grid")!! as Grid
            }
        }

        fun completeness(bundle: Bundle): SpeciesCompleteness? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("completeness", SpeciesCompleteness::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("completeness") as? SpeciesCompleteness
            }
        }

        fun specialLocation(bundle: Bundle): SpecialLocation? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("specialLocation", SpecialLocation::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("specialLocation") as? SpecialLocation
            }
        }

        /**
         * Non-null reader; a bundle without "method" throws.
         */
        fun method(bundle: Bundle): HabitatAnalysisMethod {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("method", HabitatAnalysisMethod::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("method")!! as HabitatAnalysisMethod
            }
        }

        fun surveyType(bundle: Bundle): SurveyType {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("surveyType", SurveyType::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("surveyType")!! as SurveyType
            }
        }

        /**
         * Non-null reader for a single species group; speciesGroups below reads a set under a
         * different key.
         */
        fun speciesGroup(bundle: Bundle): SpeciesGroup {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("speciesGroup", SpeciesGroup::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("speciesGroup")!! as SpeciesGroup
            }
        }

        /**
         * The unchecked cast is suppressed because the bundle only knows a raw HashSet, so the
         * element type is never checked here. A wrong element type would only fail later, when an
         * element is used as SpeciesGroupId.
         */
        @Suppress("UNCHECKED_CAST")
        fun speciesGroups(bundle: Bundle): HashSet<SpeciesGroupId> {
            // Uses a plain as, not as?, so a missing "speciesGroups" key throws on both branches
            // instead of returning null.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("speciesGroups", HashSet::class.java) as HashSet<SpeciesGroupId>
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("speciesGroups") as HashSet<SpeciesGroupId>
            }
        }

        /**
         * Non-null reader; "degreeOfCompletion" must be present.
         */
        fun degreeOfCompletion(bundle: Bundle): DegreeOfCompletion {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("degreeOfCompletion", DegreeOfCompletion::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("degreeOfCompletion")!! as DegreeOfCompletion
            }
        }

        /**
         * Non-null reader; "filter" must be present or the call throws.
         */
        fun filter(bundle: Bundle): MapFilterType {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("filter", MapFilterType::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("filter")!! as MapFilterType
            }
        }

        /**
         * Nullable reader; a missing "threat" key yields null.
         */
        fun threat(bundle: Bundle): Threat? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("threat", Threat::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("threat") as? Threat
            }
        }

        /**
         * Double::class.javaObjectType is the boxed java.lang.Double that a bundle stores.
         * Double::class.java would be the primitive double class, which no stored value matches.
         */
        fun surface(bundle: Bundle): Double? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("surface", Double::class.javaObjectType)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("surface") as? Double
            }
        }
    }
}
