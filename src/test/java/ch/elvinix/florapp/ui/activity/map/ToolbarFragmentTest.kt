/*
 * Hosts the toolbar fragment in a bare activity. It checks that layers and tracking state assigned
 * after the view exists are shown, and that tapping a layer box reports the whole new selection
 * through onLayer.
 */
package ch.elvinix.florapp.ui.activity.map

import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import ch.elvinix.florapp.ui.activity.map.MapViewModel.State
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToolbarFragmentTest {
    @Test
    fun valuesSetAfterTheViewShowAndALayerTapReportsTheNewSelection() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val toolbar = ToolbarFragment()
        // commitNow attaches the fragment synchronously, so binding already exists when layers and
        // tracking are assigned below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, toolbar).commitNow()
        var selected: Set<Layer>? = null
        toolbar.onLayer = { selected = it }

        toolbar.layers = listOf(
            State.Layer("Observations", Layer.OBSERVATIONS, true),
            State.Layer("Surveys", Layer.SURVEYS, false),
        )
        toolbar.tracking = State.Tracking.STARTED

        val boxes = toolbar.binding.layersCollection
        assertEquals(listOf("Observations", "Surveys"), (0 until boxes.childCount).map { (boxes.getChildAt(it) as CheckBox).text.toString() })
        assertEquals(View.VISIBLE, toolbar.binding.stopTracklog.visibility)
        // the layers button opens the menu that holds the boxes
        assertEquals(false, boxes.isShown)
        // The boxes sit in a menu that stays hidden until the layers group is clicked, so isShown
        // flips from false to true here.
        toolbar.binding.layersGroup.performClick()
        assertEquals(true, boxes.isShown)
        (boxes.getChildAt(1) as CheckBox).performClick()
        // Observations started checked and the tap checks Surveys, so the callback gets both
        // layers, not only the one tapped.
        assertEquals(setOf(Layer.OBSERVATIONS, Layer.SURVEYS), selected)
    }
}
