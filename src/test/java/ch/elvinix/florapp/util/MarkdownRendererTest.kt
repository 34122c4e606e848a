/*
 * Robolectric tests that render small Markdown strings with MarkdownRenderer and inspect the text
 * and spans it produces: emphasis as StyleSpans, links as URLSpans or as LinkSpans that call back,
 * and the line breaks of paragraphs and list items.
 */
package ch.elvinix.florapp.util

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.URLSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarkdownRendererTest {
    /**
     * Lists the text that each StyleSpan of the given style covers, so a test can compare the
     * emphasised words directly.
     */
    private fun Spanned.styled(style: Int) = getSpans(0, length, StyleSpan::class.java)
        .filter { it.style == style }.map { subSequence(getSpanStart(it), getSpanEnd(it)).toString() }

    @Test
    fun inlineEmphasisBecomesStyleSpans() {
        val text = MarkdownRenderer(MarkdownRenderer.defaultConfig)
            .render("see **a** and *b* and ***c*** now", false)
        assertEquals("see a and b and c now", text.toString())
        assertEquals(listOf("a"), text.styled(Typeface.BOLD))
        assertEquals(listOf("b"), text.styled(Typeface.ITALIC))
        // Triple asterisks must give one BOLD_ITALIC span; "c" appears in neither the bold list
        // nor the italic list, so it gets no separate bold and italic spans.
        assertEquals(listOf("c"), text.styled(Typeface.BOLD_ITALIC))
    }

    @Test
    fun linksGoToTheCallbackOrToUrlSpans() {
        val plain = MarkdownRenderer(MarkdownRenderer.defaultConfig).render("[site](https://x.example)", false)
        assertEquals("site", plain.toString())
        assertEquals("https://x.example", plain.getSpans(0, plain.length, URLSpan::class.java).single().url)

        var clicked: String? = null
        // With onLinkClick set, the autolink becomes a LinkSpan whose onClick passes the URL to
        // this callback.
        val config = MarkdownRenderer.Config(emphasizedColor = null, emphasizedItalic = false, onLinkClick = { clicked = it })
        val text = MarkdownRenderer(config).render("<https://y.example>", false)
        text.getSpans(0, text.length, MarkdownRenderer.LinkSpan::class.java).single().onClick(android.view.View(androidx.test.core.app.ApplicationProvider.getApplicationContext()))
        assertEquals("https://y.example", clicked)
    }

    @Test
    fun listsAndParagraphsKeepTheirLineBreaks() {
        val text = MarkdownRenderer(MarkdownRenderer.defaultConfig)
            .render("intro\njoined\n\n- one\n  more\n- two\n\nend  \nline", false)
        // A single newline joins lines with a space, and a blank line keeps a paragraph break.
        // List items lose their markers and get one ListItemSpan each. Two trailing spaces give a
        // hard line break.
        assertEquals("intro joined\n\none more\ntwo\n\nend\nline", text.toString())
        assertEquals(2, text.getSpans(0, text.length, MarkdownRenderer.ListItemSpan::class.java).size)
    }
}
