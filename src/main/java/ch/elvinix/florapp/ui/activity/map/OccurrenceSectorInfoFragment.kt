/*
 * A map overlay panel for one occurrence sector. It shows the sector's name and occurrence count,
 * and forwards close, occurrences and statistics taps to callbacks set by the host, passing the
 * sector's id. onCreateView creates the binding and starts the panel hidden. The occurrenceSector
 * setter then switches visibility and writes to the binding, so a non-null sector may only be set
 * after onCreateView has run. Callbacks are dropped on detach.
 */
package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.domain.model.OccurrenceSector
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ch.elvinix.florapp.R
import ch.elvinix.florapp.databinding.MapOccurrenceSectorInfoFragmentBinding
import ch.elvinix.florapp.domain.model.OccurrenceSectorId

class OccurrenceSectorInfoFragment : Fragment() {
    private lateinit var binding: MapOccurrenceSectorInfoFragmentBinding

    // Setting a sector shows the panel with it; null hides the panel.
    var occurrenceSector: OccurrenceSector.Preview? = null
        set(value) {
            field = value
            view?.visibility = if (value == null) View.GONE else View.VISIBLE
            value?.let {
                binding.name.text = it.name
                // Any {occurrences} token in the map_sector_info text is replaced with the count,
                // e.g. a sector with 12 occurrences shows 12 there.
                binding.info.text = getString(R.string.map_sector_info).replace("{occurrences}", it.occurrences.toString())
            }
        }
    var onClose: (() -> Unit)? = null
    var onOccurrencesClick: ((OccurrenceSectorId) -> Unit)? = null
    var onStatisticsClick: ((OccurrenceSectorId) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        layoutInflater.inflate(R.layout.map_occurrence_sector_info_fragment, container, false).run {
            MapOccurrenceSectorInfoFragmentBinding.bind(this).also { binding = it }

            visibility = View.GONE

            binding.close.setOnClickListener {
                // Hides the panel without clearing occurrenceSector.
                view?.visibility = View.GONE
                onClose?.invoke()
            }
            binding.occurrences.setOnClickListener {
                // Does nothing when no sector is set or no callback is registered; only the id is
                // passed on.
                occurrenceSector?.let { onOccurrencesClick?.invoke(it.id) }
            }
            binding.statistics.setOnClickListener {
                occurrenceSector?.let { onStatisticsClick?.invoke(it.id) }
            }

            binding.root
        }

    override fun onDetach() {
        super.onDetach()
        onClose = null
        onStatisticsClick = null
        onOccurrencesClick = null
    }
}
