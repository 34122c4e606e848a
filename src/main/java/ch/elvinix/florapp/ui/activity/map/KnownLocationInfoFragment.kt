/*
 * Shows the known place held in knownLocation: setting it fills in the presence label and
 * coordinates and shows the view, or hides it for null. The close button hides the view and calls
 * onClose, which is cleared on detach.
 */
package ch.elvinix.florapp.ui.activity.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import ch.elvinix.florapp.R
import java.util.Locale

/**
 * Panel for the selected known place of the active mission: what was found there and where.
 */
class KnownLocationInfoFragment : Fragment() {

    // Setting a place shows the panel with it; null hides the panel.
    var knownLocation: MapViewModel.State.KnownLocation? = null
        set(value) {
            field = value
            view?.visibility = if (value == null) View.GONE else View.VISIBLE
            // Without a view yet the place is only stored; onCreateView starts hidden and does not
            // read it.
            val view = view ?: return
            value?.let {
                view.findViewById<TextView>(R.id.name).text = getString(when (it.type) {
                    MapViewModel.State.KnownLocationType.PRESENT -> R.string.legend_known_place_present
                    MapViewModel.State.KnownLocationType.UNCERTAIN -> R.string.legend_known_place_uncertain
                    MapViewModel.State.KnownLocationType.NOT_PRESENT -> R.string.legend_known_place_not_present
                })
                // Locale.ENGLISH keeps a dot as decimal separator on any device; 46.2, 6.15 shows
                // as "46.20000, 6.15000".
                view.findViewById<TextView>(R.id.info).text =
                    String.format(Locale.ENGLISH, "%.5f, %.5f", it.coordinate.latitude, it.coordinate.longitude)
            }
        }
    var onClose: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.map_known_location_info_fragment, container, false).apply {
            visibility = View.GONE
            findViewById<View>(R.id.close).setOnClickListener {
                // Closing hides the view but leaves knownLocation set.
                visibility = View.GONE
                onClose?.invoke()
            }
        }

    override fun onDetach() {
        super.onDetach()
        // Drops the host's callback once the fragment leaves it.
        onClose = null
    }
}
