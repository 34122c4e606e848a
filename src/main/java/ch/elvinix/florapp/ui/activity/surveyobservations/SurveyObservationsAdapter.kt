/*
 * Turns each Observation into one list row through a view binding kept in the row view's tag,
 * setting every optional text through show or showLabelled. The owner assigns items and settings
 * and then calls notifyDataSetChanged itself; the adapter never notifies. Alt name, reference,
 * layer, dominance, aggregation and vitality each need a non-null value and their setting, and the
 * last four also need the observation's canView flag.
 */
package ch.elvinix.florapp.ui.activity.surveyobservations

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import ch.elvinix.florapp.R
import ch.elvinix.florapp.databinding.SurveyObservationsListItemBinding
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.ui.common.DisplayLogic
import ch.elvinix.florapp.util.Util

/**
 * Rows of a survey's observations; the settings say which of the optional texts are shown, and a
 * value shows only where the survey type offers it.
 */
class SurveyObservationsAdapter : BaseAdapter() {
    /**
     * Replaced as a whole by the owner; positions index straight into it.
     */
    var items: List<Observation> = emptyList()
    /**
     * All six optional texts show until the owner assigns the stored settings.
     */
    var settings = SurveyObservationsSettings(true, true, true, true, true, true)

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    /**
     * The row id is the position, not the observation id, so it changes when the list is
     * re-sorted; callers use getItem(position).id to reach the observation.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The binding is made once per inflated view and reused with a recycled convertView. That
        // is why every field is set on each call: a field left out would keep the text of an
        // earlier row.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.survey_observations_list_item, parent, false)
            .also { it.tag = SurveyObservationsListItemBinding.bind(it) }
        val binding = view.tag as SurveyObservationsListItemBinding
        val context = parent.context
        val observation = items[position]
        val species = observation.species

        binding.thumbnail.species = species
        binding.name.text = DisplayLogic.coloredSpeciesName(context.resources, observation.speciesName, observation.certainty)
        show(binding.altName, species.altName.takeIf { settings.showAltName })
        // The original species, taxon group and status ignore the settings and show whenever they
        // are non-null.
        show(binding.originalSpecies, observation.originalSpecies)
        show(binding.reference, species.reference?.name.takeIf { settings.showReference })
        show(binding.taxonGroup, species.speciesGroup.name)
        show(binding.status, species.presenceStatus?.name)
        show(binding.layer, observation.stratum?.let { Util.stratum(context, it) }.takeIf { settings.showStratum && observation.canViewStratum })

        // Class dominance wins. When canViewDominance is true the absolute value is never shown,
        // even if the class is null. An absolute dominance of 12.5 shows as
        // Util.formatNumber(12.5) followed by " %".
        val dominance = when {
            observation.canViewDominance -> observation.dominance?.let { Util.dominance(context, it) }
            observation.canViewDominanceAbsolute -> observation.absoluteDominance?.let { Util.formatNumber(it) + " %" }
            else -> null
        }
        showLabelled(binding.dominance, binding.dominanceValue, dominance.takeIf { settings.showDominance })
        showLabelled(binding.aggregation, binding.aggregationValue,
            observation.aggregation?.let { Util.aggregation(context, it) }.takeIf { settings.showAggregation && observation.canViewAggregation })
        showLabelled(binding.vitality, binding.vitalityValue,
            observation.vitality?.let { Util.vitality(context, it) }.takeIf { settings.showVitality && observation.canViewVitality })
        return view
    }

    /**
     * Only a null text hides the view, and it uses GONE so the row collapses.
     */
    private fun show(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text != null) View.VISIBLE else View.GONE
    }

    /**
     * The label copies the value's visibility, so a caption never shows without its value.
     */
    private fun showLabelled(label: View, value: TextView, text: String?) {
        show(value, text)
        label.visibility = value.visibility
    }
}
