/*
 * Keeps the map's top padding equal to the toolbar fragment's height. It reapplies that padding on
 * every layout change of the observed view and ignores the bounds it is passed.
 */
package ch.elvinix.florapp.ui.activity.map

import android.view.View
import com.google.android.gms.maps.GoogleMap

internal class ToolbarPaddingListener(
    private val map: GoogleMap,
    private val activity: MapActivity,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        map.setPadding(0, activity.toolbarFragment.height, 0, 0)
    }
}
