package ch.elvinix.florapp.ui.activity.map

import android.content.Intent
import android.view.View
import ch.elvinix.florapp.ui.activity.enablelocation.EnableLocationActivity
import com.google.android.gms.maps.GoogleMap

/**
 * Waits for the map container's first layout, then starts what MapReadyCallback starts on a
 * laid-out container: the camera actions and the location prompt.
 */
internal class MapLayoutListener(
    private val activity: MapActivity,
    private val googleMap: GoogleMap,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        v.removeOnLayoutChangeListener(this)
        activity.viewModel.cameraAction.observe(activity) { cameraAction ->
            activity.handleCameraAction(googleMap, cameraAction)
        }
        activity.enableGpsAction.launch(Intent(activity, EnableLocationActivity::class.java).apply {
            putExtra("withNotificationPermission", false)
        })
    }
}
