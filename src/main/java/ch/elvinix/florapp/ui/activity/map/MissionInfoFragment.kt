/*
 * A map overlay panel that shows one mission's name, details and favorite state, and reports
 * close, details and favorite taps to callbacks set by the host. onCreateView inflates the panel
 * hidden and wires the buttons. The missionInfo setter then switches visibility and fills the
 * views. All three callbacks are cleared on detach, so the host must assign them again after the
 * fragment is reattached.
 */
package ch.elvinix.florapp.ui.activity.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ch.elvinix.florapp.R
import ch.elvinix.florapp.databinding.MapMissionInfoFragmentBinding

class MissionInfoFragment : Fragment() {
    private lateinit var binding: MapMissionInfoFragmentBinding

    // Setting a mission shows the panel with it; null hides the panel.
    var missionInfo: MapViewModel.State.MissionInfo? = null
        set(value) {
            field = value
            view?.visibility = if (value == null) View.GONE else View.VISIBLE
            // The binding exists only after onCreateView, so a mission set before that is stored
            // but its views are filled only when missionInfo is set again.
            value?.takeIf { ::binding.isInitialized }?.let {
                binding.name.text = it.name
                // Null fields are dropped, so a mission with only type and status shows two lines.
                binding.info.text = listOfNotNull(it.type, it.species, it.extra, it.status).joinToString("\n")
                binding.favorite.isChecked = it.favorite
            }
        }
    var onClose: (() -> Unit)? = null
    var onDetailsClick: ((missionInfo: MapViewModel.State.MissionInfo) -> Unit)? = null
    var onFavoriteClick: ((favorite: Boolean) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = layoutInflater.inflate(R.layout.map_mission_info_fragment, container, false).run {
        MapMissionInfoFragmentBinding.bind(this).also { binding = it }
        visibility = View.GONE

        binding.close.setOnClickListener {
            // Only hides the view; missionInfo keeps its last value.
            view?.visibility = View.GONE
            onClose?.invoke()
        }
        binding.details.setOnClickListener {
            onDetailsClick?.let { block -> missionInfo?.let { block(it) } }
        }
        binding.favorite.setOnClickListener {
            // Requests the opposite of the stored flag; a missing mission counts as not favorite,
            // so it requests true.
            val newState = missionInfo?.favorite != true
            onFavoriteClick?.invoke(newState)
        }

        binding.root
    }
    override fun onDetach() {
        super.onDetach()
        onClose = null
        onDetailsClick = null
        onFavoriteClick = null
    }

}
