/*
 * Turns a small Markdown subset into an Android Spannable for display. MarkdownParser reads the
 * text line by line into paragraphs and unordered lists, then splits each block's text into plain,
 * bold, italic, bold-italic and link runs. MarkdownRenderer walks those blocks in order, appends
 * their text to one SpannableStringBuilder and attaches style, colour, click and leading-margin
 * spans as its Config directs. A fresh parser is built on every render call, so the renderer
 * itself keeps no state between calls apart from the config.
 */
package ch.elvinix.florapp.util

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LeadingMarginSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.view.View
import kotlin.math.roundToInt

class MarkdownRenderer(val config: Config) {
    companion object {
        /**
         * Emphasised text is shown in italics with no colour, and links fall back to URLSpan.
         */
        val defaultConfig = Config(
            emphasizedColor = null,
            emphasizedItalic = true,
            onLinkClick = null
        )
    }

    data class Config(
        val emphasizedColor: Int?,
        val emphasizedItalic: Boolean,
        val onLinkClick: ((String) -> Unit)?,
    )

    /**
     * With preserveLineBreaks every source line inside a block ends in a newline; without it,
     * lines are joined by a space unless a line ends in two spaces.
     */
    fun render(markdown: String, preserveLineBreaks: Boolean) = MarkdownParser(preserveLineBreaks)
        .parse(markdown)
        .render()

    /**
     * Clicking hands the link's url to the callback; a null callback makes the click do nothing.
     */
    class LinkSpan(private val onClick: ((String) -> Unit)?, private val tag: String): ClickableSpan() {
        override fun onClick(widget: View) {
            onClick?.invoke(tag)
        }
    }

    // Custom LeadingMarginSpan to draw bullet at exact start of line
    class ListItemSpan(private val startIndex: Int): LeadingMarginSpan {
        /**
         * The margin is 50 pixels until the first draw, which replaces it with the measured width
         * of the dash and a space in the current paint.
         */
        private var leadingMargin = 50

        override fun getLeadingMargin(first: Boolean): Int = leadingMargin

        override fun drawLeadingMargin(
            canvas: Canvas, paint: Paint,
            x: Int, dir: Int,
            top: Int, baseline: Int, bottom: Int,
            text: CharSequence, start: Int, end: Int,
            first: Boolean, layout: Layout
        ) {
            leadingMargin = paint.measureText("– ").roundToInt()
            // The span covers every wrapped line of the item, so each of those lines is indented,
            // but only the line starting at the item's first character gets the dash.
            if (start == startIndex) {
                canvas.drawText(
                    "–",
                    x.toFloat(), baseline.toFloat(),
                    paint
                )
            }
        }
    }

    /**
     * A paragraph ends with one newline, or two when a blank line followed it in the source, and a
     * list with a gap gets one extra newline after its last item.
     */
    private fun List<MarkdownParser.BlockElement>.render() =
        SpannableStringBuilder().also { builder ->
            forEach { element ->
                when (element) {
                    is MarkdownParser.BlockElement.Paragraph -> {
                        renderContent(builder, element.content)
                        builder.append("\n")
                        if (element.gap) builder.append("\n")
                    }
                    is MarkdownParser.BlockElement.UnorderedList -> {
                        element.items.forEach { item ->
                            val start = builder.length
                            renderContent(builder, item.content)
                            builder.append("\n")
                            val end = builder.length
                            // The span runs from the item's first character through its newline,
                            // so ListItemSpan sees the item start as a line start.
                            builder.setSpan(
                                ListItemSpan(start),
                                start, end, 0
                            )
                            // Half-size newline gives a smaller gap between items than between
                            // blocks.
                            if (item.gap) builder.append("\n", RelativeSizeSpan(0.5f), 0)
                        }
                        if (element.gap) builder.append("\n")
                    }
                }
            }
        }.let {
            // Removes the newlines left after the last block.
            SpannableString.valueOf(it.trimEnd())
        }

    /**
     * Colour and italic style are applied independently, so with no colour and emphasizedItalic
     * false, italic runs render as plain text.
     */
    fun renderContent(builder: SpannableStringBuilder, elements: ArrayList<MarkdownParser.InlineElement>) =
        elements.forEach { element ->
            when (element) {
                is MarkdownParser.InlineElement.PlainText -> builder.append(element.content)
                is MarkdownParser.InlineElement.Bold -> builder.append(element.content, StyleSpan(Typeface.BOLD), 0)
                is MarkdownParser.InlineElement.Italic -> {
                    val start = builder.length
                    builder.append(element.content)
                    if (config.emphasizedColor != null) builder.setSpan(
                        ForegroundColorSpan(config.emphasizedColor),
                        start, builder.length, 0
                    )
                    if (config.emphasizedItalic) builder.setSpan(StyleSpan(Typeface.ITALIC), start, builder.length, 0)
                }
                is MarkdownParser.InlineElement.BoldItalic -> {
                    builder.append(element.content, StyleSpan(Typeface.BOLD_ITALIC), 0)
                }
                is MarkdownParser.InlineElement.Link -> {
                    val start = builder.length
                    builder.append(element.text)
                    // URLSpan is used only when no click callback is configured.
                    if (config.onLinkClick != null) builder.setSpan(
                        LinkSpan(config.onLinkClick, element.url),
                        start, builder.length, 0
                    ) else builder.setSpan(URLSpan(element.url), start, builder.length, 0)
                }
            }
        }
}

/**
 * Parses line by line into mutable Block builders, then converts them into immutable BlockElements
 * whose text is split into InlineElements.
 */
class MarkdownParser(private val preserveLineBreaks: Boolean) {
    companion object {
        /**
         * For example, "a" and "b" give "a b", while "a\n" and "b" give "a\nb".
         */
        fun appendLine(content: String, line: String) =
            if (content.isEmpty()) line else if (content.endsWith("\n")) "$content$line" else "$content $line"

        fun createInlineElements(line: String) = ArrayList<InlineElement>().apply {
            // Order matters because any stops at the first match: for "***x***" the single-star
            // pattern would match "***" and yield Italic("*"), so triple stars are tried first.
            // Since "." excludes newlines, no run can cross a hard line break.
            val patterns = listOf<Pair<Regex, (List<String>) -> InlineElement>>(
                Regex("\\*\\*\\*(.+?)\\*\\*\\*") to { (content) -> InlineElement.BoldItalic(content) },
                Regex("\\*\\*(.+?)\\*\\*") to { (content) -> InlineElement.Bold(content) },
                Regex("\\*(.+?)\\*") to { (content) -> InlineElement.Italic(content) },
                Regex("\\[(.+?)]\\((.+?)\\)") to { (text, link) -> InlineElement.Link(text, link) },
                Regex("<(.+?)>") to { (link) -> InlineElement.Link(link, link) }
            )
            var input = line
            while (input.isNotEmpty()) {
                // Regex.find returns the leftmost match, so a pattern matches at position 0 only
                // when its first match starts there.
                val matchFound = patterns.any { (pattern, handler) ->
                    val matchResult = pattern.find(input)
                    if (matchResult != null && matchResult.range.first == 0) {
                        this.add(handler(matchResult.groupValues.drop(1)))
                        input = input.substring(matchResult.range.last + 1)
                        true
                    } else false
                }
                if (!matchFound) {
                    // No pattern matched at 0, so the earliest match start is at least 1 and each
                    // pass consumes some input. For example, "see **x** now" gives PlainText "see
                    // ", then Bold "x", then PlainText " now".
                    val nextSpecialIndex = patterns.mapNotNull { (pattern, _) ->
                        pattern.find(input)?.range?.first
                    }.minOrNull() ?: input.length
                    val plain = input.take(nextSpecialIndex)
                    this.add(InlineElement.PlainText(plain))
                    input = input.substring(nextSpecialIndex)
                }
            }
        }
    }

    // List item lines start with a hyphen or an en dash
    private val unorderedRegex = Regex("^(\\s*[-–]\\s*).*")

    /**
     * Mutable builders filled during parsing; gap records that a blank source line followed.
     */
    abstract class Block {
        class Paragraph: Block() {
            var content = ""
            var gap = false
        }

        class List: Block() {
            var items = mutableListOf<ListItem>()
            var gap = false
        }

        class ListItem {
            var content = ""
            var gap = false
        }
    }

    /**
     * Parsed output consumed by MarkdownRenderer.
     */
    sealed class BlockElement {
        class Paragraph(val content: ArrayList<InlineElement>, val gap: Boolean): BlockElement()

        class UnorderedList(val items: List<ListItem>, val gap: Boolean): BlockElement()
    }

    class ListItem(val content: ArrayList<InlineElement>, val gap: Boolean)

    sealed class InlineElement {
        class PlainText(val content: String): InlineElement()
        class Bold(val content: String): InlineElement()
        class Italic(val content: String): InlineElement()
        class BoldItalic(val content: String): InlineElement()
        class Link(val text: String, val url: String): InlineElement()
    }

    /**
     * A blank line closes the open paragraph but leaves the open list, so a later list line or
     * indented line still extends it. Only a non-list, non-continuation line starts a paragraph
     * and ends the list.
     */
    fun parse(markdown: String): List<BlockElement> {
        val blocks = mutableListOf<Block>()
        var currentParagraph: Block.Paragraph? = null
        var currentList: Block.List? = null
        var currentListItem: Block.ListItem? = null

        val lines = markdown.lines()
        for (index in lines.indices) {
            val line = lines[index]
            // False for the last line, since it has no next line.
            val blockEnded = lines.getOrNull(index + 1)?.isBlank() ?: false

            if (line.isBlank()) {
                currentParagraph?.let { it.content = it.content.trimEnd() }
                currentParagraph = null
                continue
            }

            val result = unorderedRegex.find(line)
            when {
                result != null -> {
                    // The marker and the whitespace on both sides of it are dropped: "  - item"
                    // has "  - " as group 1, leaving "item".
                    val content = line.substring(result.groupValues[1].length).trimLine()
                    val item = Block.ListItem().apply {
                        this.content = content
                        this.gap = blockEnded
                    }
                    // The previous item's trailing newline from trimLine is removed, because the
                    // renderer adds its own newline after each item.
                    if (currentList != null && currentListItem != null) {
                        currentListItem.content = currentListItem.content.trimEnd()
                        currentList.items.add(item)
                        // The list's gap follows the newest item, so it ends up reflecting the
                        // list's last line.
                        currentList.gap = blockEnded
                    } else {
                        currentList = Block.List().apply {
                            items = mutableListOf(item)
                            gap = blockEnded
                        }
                        currentParagraph?.let { it.content = it.content.trimEnd() }
                        currentParagraph = null
                        blocks.add(currentList)
                    }
                    currentListItem = item
                }

                // An indented line continues the current item, even after a blank line.
                line.startsWith(" ") && currentList != null && currentListItem != null -> {
                    currentList.gap = blockEnded
                    currentListItem.content = appendLine(currentListItem.content, line.trimLine())
                    currentListItem.gap = blockEnded
                }

                currentParagraph != null -> {
                    currentParagraph.content = appendLine(
                        currentParagraph.content,
                        line.trimLine()
                    )
                    currentParagraph.gap = blockEnded
                }

                else -> {
                    val paragraph = Block.Paragraph().apply {
                        content = line.trimLine()
                        gap = blockEnded
                    }
                    currentParagraph = paragraph
                    // When a paragraph follows a list, the last item loses its half-line gap, so
                    // spacing before the paragraph comes only from the list's own gap.
                    currentListItem?.apply {
                        content = content.trimEnd()
                        gap = false
                    }
                    currentListItem = null
                    blocks.add(paragraph)
                    currentList = null
                }
            }
        }

        // The final block gets no gap and no trailing newline, since nothing follows it.
        if (currentParagraph != null) {
            currentParagraph.content = currentParagraph.content.trimEnd()
            currentParagraph.gap = false
        } else if (currentList != null && currentListItem != null) {
            currentList.gap = false
            currentListItem.gap = false
            currentListItem.content = currentListItem.content.trimEnd()
        }

        // Only Paragraph and List builders are ever added to blocks; inline parsing runs
        // separately for each paragraph and each list item.
        return blocks.mapNotNull {
            when (it) {
                is Block.Paragraph -> BlockElement.Paragraph(createInlineElements(it.content), it.gap)
                is Block.List -> BlockElement.UnorderedList(
                    it.items.map { item -> ListItem(createInlineElements(item.content), item.gap) },
                    it.gap
                )
                else -> null
            }
        }
    }

    // Two trailing spaces mark a hard line break
    fun String.trimLine() = trim() + (if (endsWith("  ") || preserveLineBreaks) "\n" else "")
}
