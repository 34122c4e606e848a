/*
 * Implements a single two-argument function object whose constructor id picks one of several
 * behaviours. The receiver is the object acted on, argument is data captured when the callback is
 * built, and first and second come from each call. Id 0 scales an image from a content Uri into a
 * file, matching the (File, Int) function that getScaledPicture expects. Id 1 turns downloaded
 * byte counts into progress notifications, and id 2 handles a choice made on an identified
 * species. Every other id treats argument as a dialog's option list and second as the chosen
 * index. All casts are unchecked at the call site, so a mismatched receiver, argument or parameter
 * type throws ClassCastException when the callback is invoked.
 */
package ch.elvinix.florapp.ui.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import ch.elvinix.florapp.domain.model.Control
import ch.elvinix.florapp.domain.model.CoverQuality
import ch.elvinix.florapp.domain.model.Evolution
import ch.elvinix.florapp.domain.model.EvolutionTrend
import ch.elvinix.florapp.domain.model.Grid
import ch.elvinix.florapp.domain.model.HabitatAnalysisMethod
import ch.elvinix.florapp.domain.model.Origin
import ch.elvinix.florapp.domain.model.PopulationSize
import ch.elvinix.florapp.domain.model.Presence
import ch.elvinix.florapp.domain.model.SpeciesCompleteness
import ch.elvinix.florapp.domain.model.missions.DegreeOfCompletion
import ch.elvinix.florapp.net.MissionOverlaysDownloader
import ch.elvinix.florapp.ui.activity.identification.IdentificationActivity
import ch.elvinix.florapp.ui.activity.identification.IdentificationViewModel
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import ch.elvinix.florapp.ui.dialog.SelectAbundanceCommentDialog
import ch.elvinix.florapp.ui.dialog.SelectAbundanceDialog
import ch.elvinix.florapp.ui.dialog.SelectAggregationDialog
import ch.elvinix.florapp.ui.dialog.SelectCertaintyDialog
import ch.elvinix.florapp.ui.dialog.SelectCommentDialog
import ch.elvinix.florapp.ui.dialog.SelectControlDialog
import ch.elvinix.florapp.ui.dialog.SelectCoverQualityDialog
import ch.elvinix.florapp.ui.dialog.SelectDegreeOfCompletionDialog
import ch.elvinix.florapp.ui.dialog.SelectDeterminerDialog
import ch.elvinix.florapp.ui.dialog.SelectDominanceDialog
import ch.elvinix.florapp.ui.dialog.SelectEvolutionDialog
import ch.elvinix.florapp.ui.dialog.SelectEvolutionTrendDialog
import ch.elvinix.florapp.ui.dialog.SelectFertilityDialog
import ch.elvinix.florapp.ui.dialog.SelectGridDialog
import ch.elvinix.florapp.ui.dialog.SelectHabitatAnalysisMethodDialog
import ch.elvinix.florapp.ui.dialog.SelectHabitatDescriptionDialog
import ch.elvinix.florapp.ui.dialog.SelectIdentificationBookDialog
import ch.elvinix.florapp.ui.dialog.SelectLocalityDescriptionDialog
import ch.elvinix.florapp.ui.dialog.SelectMapFilterDialog
import ch.elvinix.florapp.ui.dialog.SelectOriginDialog
import ch.elvinix.florapp.ui.dialog.SelectOriginalSpeciesDialog
import ch.elvinix.florapp.ui.dialog.SelectPhenologyDialog
import ch.elvinix.florapp.ui.dialog.SelectPopulationSizeDialog
import ch.elvinix.florapp.ui.dialog.SelectPresenceDialog
import ch.elvinix.florapp.ui.dialog.SelectSpecialLocationDialog
import ch.elvinix.florapp.ui.dialog.SelectSpeciesCompletenessDialog
import ch.elvinix.florapp.ui.dialog.SelectSpeciesGroupDialog
import ch.elvinix.florapp.util.BitmapResizerStreamProvider
import ch.elvinix.florapp.util.ProgressInfo
import ch.elvinix.florapp.util.Util
import java.io.File

// Shared two-argument callback; `id` selects which behaviour runs.
class DisplayLogicCallback(
    private val receiver: Any,
    private val id: Int,
    private val argument: Any
) : Function2<Any?, Any?, Unit> {

    // Hands the chosen value back to the dialog as a successful result.
    private fun BaseDialogFragment.deliver(key: String, value: Any?) {
        // The value may be null, for example when a list element is null.
        val bundle = bundleOf(key to value)
        // Only sets the dialog's result fields; nothing here dismisses the dialog or notifies
        // anyone.
        resultCode = Activity.RESULT_OK
        resultData = bundle
    }

    /**
     * first is read only by ids 0 and 1, and second by id 0, id 2 and the dialog ids; the unused
     * parameter of each branch is ignored.
     */
    override fun invoke(first: Any?, second: Any?) {
        when (id) {
            0 -> {
                val context = receiver as Context
                val uri = argument as Uri
                val file = first as File
                val scale = second as Int
                // An OutOfMemoryError thrown while scaling propagates unchanged, which lets
                // getScaledPicture's retry loop try the next smaller scale.
                Util.scale(BitmapResizerStreamProvider(context.contentResolver, 0, uri), file, scale)
            }
            1 -> {
                val downloader = receiver as MissionOverlaysDownloader
                val info = argument as ProgressInfo
                val bytes = first as Int
                // With no listener attached, the progress info is not updated at all, so bytes
                // received during that time are never counted.
                val listener = downloader.listener
                if (listener != null) {
                    // The percent is read before and after the update so the listener fires only
                    // when the value changes; if an update moves it from 41 to 41 nothing is sent,
                    // and from 41 to 42 the listener receives 42.
                    val percent = info.percent
                    info.update(bytes)
                    val newPercent = info.percent
                    if (newPercent != percent) {
                        listener.invoke(newPercent)
                    }
                }
            }
            2 -> {
                val activity = receiver as IdentificationActivity
                val species = (argument as IdentificationViewModel.SpeciesVM).species
                val which = second as Int
                // Choice 0 returns the species in a "species" extra with RESULT_OK and closes the
                // activity. Choice 1 opens the species' infoUrl in a browser only when it is set,
                // and any other value does nothing.
                if (which == 0) {
                    val intent = Intent()
                    intent.putExtra("species", species)
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                } else if (which == 1) {
                    val infoUrl = species.infoUrl
                    if (infoUrl != null) {
                        Util.openUrlInBrowser(activity, infoUrl)
                    }
                }
            }
            // Each dialog branch indexes argument by second; with options [a, b, c] and second =
            // 1, the dialog result holds b under its key. An index outside the list throws.
            3 -> (receiver as SelectAbundanceCommentDialog).deliver("comment", (argument as ArrayList<*>)[second as Int])
            4 -> (receiver as SelectAbundanceDialog).deliver("abundance", (argument as List<*>)[second as Int])
            5 -> (receiver as SelectAggregationDialog).deliver("aggregation", (argument as List<*>)[second as Int])
            6 -> (receiver as SelectCertaintyDialog).deliver("certainty", (argument as ArrayList<*>)[second as Int])
            7 -> (receiver as SelectCommentDialog).deliver("comment", (argument as ArrayList<*>)[second as Int])
            // Array branches cast to the enum array the dialog was built with, while list branches
            // accept any List or ArrayList.
            8 -> (receiver as SelectControlDialog).deliver("control", (argument as Array<Control>)[second as Int])
            9 -> (receiver as SelectCoverQualityDialog).deliver("quality", (argument as Array<CoverQuality>)[second as Int])
            10 -> (receiver as SelectDegreeOfCompletionDialog).deliver("degreeOfCompletion", (argument as Array<DegreeOfCompletion>)[second as Int])
            11 -> (receiver as SelectDeterminerDialog).deliver("determiner", (argument as ArrayList<*>)[second as Int])
            12 -> (receiver as SelectDominanceDialog).deliver("dominance", (argument as List<*>)[second as Int])
            13 -> (receiver as SelectEvolutionDialog).deliver("evolution", (argument as Array<Evolution>)[second as Int])
            // Ids 13 and 14 share the key "evolution", but each result goes to a different dialog,
            // so the two never collide.
            14 -> (receiver as SelectEvolutionTrendDialog).deliver("evolution", (argument as Array<EvolutionTrend>)[second as Int])
            15 -> (receiver as SelectFertilityDialog).deliver("fertility", (argument as ArrayList<*>)[second as Int])
            16 -> (receiver as SelectGridDialog).deliver("grid", (argument as Array<Grid>)[second as Int])
            17 -> (receiver as SelectHabitatAnalysisMethodDialog).deliver("method", (argument as Array<HabitatAnalysisMethod>)[second as Int])
            18 -> (receiver as SelectHabitatDescriptionDialog).deliver("habitatDescription", (argument as ArrayList<*>)[second as Int])
            19 -> (receiver as SelectIdentificationBookDialog).deliver("identificationBook", (argument as ArrayList<*>)[second as Int])
            20 -> (receiver as SelectLocalityDescriptionDialog).deliver("description", (argument as ArrayList<*>)[second as Int])
            // Each option here is a Pair, and only its first component is delivered.
            21 -> (receiver as SelectMapFilterDialog).deliver("filter", ((argument as ArrayList<*>)[second as Int] as Pair<*, *>).first)
            22 -> (receiver as SelectOriginDialog).deliver("origin", (argument as Array<Origin>)[second as Int])
            23 -> (receiver as SelectOriginalSpeciesDialog).deliver("originalSpecies", (argument as ArrayList<*>)[second as Int])
            24 -> (receiver as SelectPhenologyDialog).deliver("phenology", (argument as List<*>)[second as Int])
            25 -> (receiver as SelectPopulationSizeDialog).deliver("populationSize", (argument as Array<PopulationSize>)[second as Int])
            26 -> (receiver as SelectPresenceDialog).deliver("presence", (argument as Array<Presence>)[second as Int])
            27 -> (receiver as SelectSpecialLocationDialog).deliver("specialLocation", (argument as ArrayList<*>)[second as Int])
            // Id 28 is the last explicit case; every other id, including negative ones or ids
            // above 28, falls through to the species-group branch.
            28 -> (receiver as SelectSpeciesCompletenessDialog).deliver("completeness", (argument as Array<SpeciesCompleteness>)[second as Int])
            else -> (receiver as SelectSpeciesGroupDialog).deliver("speciesGroup", (argument as List<*>)[second as Int])
        }
    }
}
