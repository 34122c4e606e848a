/*
 * Binds one row of an identification result list. The base adapter gets a holder from
 * createWrapper for each view, then passes that holder and an item to populate, which casts them
 * to Wrapper and IdentificationViewModel.SpeciesVM. populate copies the view model's species,
 * names, presence status, hint and probability into the row's views. Optional texts are hidden
 * when null, and both score views are hidden when showProbability is false.
 */
package ch.elvinix.florapp.ui.activity.identification

import android.view.View

import ch.elvinix.florapp.R
import ch.elvinix.florapp.databinding.ItemIdentificationBinding
import ch.elvinix.florapp.ui.common.adapter.BaseAdapter

import ch.elvinix.florapp.util.extension.formatCompact

class IdentificationAdapter(layout: Int, focusId: Int) :
    BaseAdapter(layout, focusId) {
    override fun createWrapper(view: View): Any {
        return Wrapper(view)
    }

    override fun populate(wrapper: Any, item: Any) {
        // The casts throw ClassCastException if the adapter is handed any other wrapper or item
        // type.
        wrapper as Wrapper
        val viewModel = item as IdentificationViewModel.SpeciesVM

        wrapper
            .binding
            .thumbnail
            .apply {
                species = viewModel.species
            }
        wrapper
            .binding
            .name
            .apply {
                text = viewModel.name
            }
        wrapper
            .binding
            .altName
            .apply {
                text = viewModel.altName
                visibility = if (viewModel.altName == null) View.GONE else View.VISIBLE
            }
        wrapper
            .binding
            .status
            .apply {
                text = viewModel.species.presenceStatus?.name
                // Sets the status back to the colour the view had when its Wrapper was built.
                setTextColor(wrapper.defaultTextColor)
                visibility =
                    if (viewModel.species.presenceStatus == null) View.GONE else View.VISIBLE
            }
        wrapper
            .binding
            .hint
            .apply {
                text = viewModel.hint
                visibility = if (viewModel.hint == null) View.GONE else View.VISIBLE
                // Target hints take the target colour and all other hints the accent colour.
                setTextColor(
                    if (viewModel.target) resources.getColor(R.color.target, null)
                    else resources.getColor(R.color.accent, null)
                )
            }

        wrapper
            .binding
            .scoreImage
            .apply {
                setScore(viewModel.probability)
                visibility =
                    if (viewModel.showProbability) View.VISIBLE else View.GONE
            }

        wrapper
            .binding
            .score
            .apply {
                text = viewModel.probability.formatCompact("%")
                visibility =
                    if (viewModel.showProbability) View.VISIBLE else View.GONE
            }
    }

    class Wrapper(view: View) {
        val binding = ItemIdentificationBinding.bind(view)
        /**
         * Read once, when the holder is built and before populate sets any colour.
         */
        val defaultTextColor = binding.status.currentTextColor

        init {
            view.context.getColor(R.color.emphasized)
        }
    }
}
