/*
 * Robolectric test of FilterView. The test's own text listener filters a list of names by
 * comparing their Util.normalize forms, and the test checks the filtered list, the clear button's
 * visibility, and that clearing empties the text and reports it.
 */
package ch.elvinix.florapp.ui.common

import android.view.View
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.ui.common.view.FilterView
import ch.elvinix.florapp.util.Util
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FilterViewTest {
    @Test
    fun typedTextFiltersTheListAndClearShowsAllAgain() {
        val names = listOf("Érica carnea", "Carex flacca", "Erigeron annuus")
        var shown = names
        val filter = FilterView(ApplicationProvider.getApplicationContext())
        filter.setOnTextChangedListener { text ->
            shown = names.filter { Util.normalize(it).contains(Util.normalize(text)) }
        }

        // "ERI" must match "Érica" and "Erigeron" but not "Carex", so normalize has to fold both
        // letter case and the accent.
        filter.setText("ERI")
        assertEquals(listOf("Érica carnea", "Erigeron annuus"), shown)
        assertEquals(View.VISIBLE, filter.clearButton.visibility)

        filter.clearButton.performClick()
        assertEquals(names, shown)
        assertEquals("", filter.text)
    }
}
