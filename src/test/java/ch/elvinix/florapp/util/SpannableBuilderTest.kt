/*
 * Robolectric test that SpannableBuilder replaces a placeholder with text and that an Addon styles
 * and colours only the inserted range, while a placeholder absent from the text is ignored.
 */
package ch.elvinix.florapp.util

import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpannableBuilderTest {
    @Test
    fun placeholderIsReplacedByStyledText() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val text = SpannableBuilder("Delete {name}?")
            .replace("{name}", "Track 1", SpannableBuilder.Addon(context, Typeface.ITALIC))
            .replace("{missing}", "x")
            .spannable
        assertEquals("Delete Track 1?", text.toString())
        val style = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals(Typeface.ITALIC, style.style)
        // "Delete " is 7 characters and "Track 1" is 7 long, so the span runs from 7 to 14.
        assertEquals(7 to 14, text.getSpanStart(style) to text.getSpanEnd(style))
        val color = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        // Besides the style, the Addon adds exactly one ForegroundColorSpan, coloured
        // R.color.emphasized.
        assertEquals(context.getColor(R.color.emphasized), color.foregroundColor)
    }
}
