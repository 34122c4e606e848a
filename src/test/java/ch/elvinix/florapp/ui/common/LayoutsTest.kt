/*
 * Robolectric tests that measure and lay out a SquareLayout and a WrapLayout at a fixed width,
 * then check the child positions and the height that results.
 */
package ch.elvinix.florapp.ui.common

import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.ui.common.view.SquareLayout
import ch.elvinix.florapp.ui.common.view.WrapLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * The width is exact and the height unspecified, so measuredHeight comes out as whatever
     * height the rows need.
     */
    private fun ViewGroup.layoutAt(width: Int) {
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        layout(0, 0, measuredWidth, measuredHeight)
    }

    @Test
    fun squareLayoutPutsSquaresInRowsOfThreeAndHonoursAFixedHeight() {
        val grid = SquareLayout(context)
        // At width 300, three columns give 100 px cells. These three children keep their fixed
        // height of 50, while the fourth (-1, match parent) starts a second row at top 50 and is
        // 100 high.
        repeat(3) { grid.addView(View(context), ViewGroup.MarginLayoutParams(-1, 50)) }
        grid.addView(View(context), ViewGroup.MarginLayoutParams(-1, -1))
        grid.layoutAt(300)
        assertEquals(listOf(0 to 0, 100 to 0, 200 to 0, 0 to 50), (0..3).map { grid.getChildAt(it).left to grid.getChildAt(it).top })
        assertEquals(listOf(50, 50, 50, 100), (0..3).map { grid.getChildAt(it).height })
        // 150 is the first row's 50 plus the second row's 100.
        assertEquals(150, grid.measuredHeight)
    }

    @Test
    fun wrapLayoutStartsANewRowWhenTheNextChildDoesNotFit() {
        val row = WrapLayout(context)
        repeat(3) { row.addView(View(context).apply { minimumWidth = 40; minimumHeight = 10 }, ViewGroup.LayoutParams(40, 10)) }
        // Two 40 px children fill 80 of the 100 px; a third would need 120, so it wraps to top 10,
        // and two 10 px rows give a height of 20.
        row.layoutAt(100)
        assertEquals(listOf(0 to 0, 40 to 0, 0 to 10), (0..2).map { row.getChildAt(it).left to row.getChildAt(it).top })
        assertEquals(20, row.measuredHeight)
    }
}
