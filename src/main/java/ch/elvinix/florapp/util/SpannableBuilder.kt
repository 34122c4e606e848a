package ch.elvinix.florapp.util

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import ch.elvinix.florapp.R
import java.net.URL

/**
 * Builds styled text: plain text with parts appended or put in place of a placeholder, each part
 * in the style of its Addon.
 */
class SpannableBuilder @JvmOverloads constructor(text: String = "") {
    val spannable = SpannableStringBuilder(text)

    fun append(text: String) = apply { spannable.append(text) }

    fun append(text: String, addon: Addon) = apply {
        val start = spannable.length
        spannable.append(text)
        addon.apply(spannable, start, spannable.length)
    }

    /**
     * Replaces the first occurrence of [placeholder], null text by nothing; a missing placeholder
     * leaves the text as it is.
     */
    @JvmOverloads
    fun replace(placeholder: String, text: String?, addon: Addon? = null) = apply {
        val start = spannable.indexOf(placeholder)
        if (start >= 0) {
            spannable.replace(start, start + placeholder.length, text.orEmpty())
            addon?.apply(spannable, start, start + text.orEmpty().length)
        }
    }

    /**
     * A colour and a typeface style (Typeface.NORMAL, BOLD, ITALIC); made with a context, the colour
     * is the app's emphasized colour.
     */
    open class Addon protected constructor(private val color: Int?, private val style: Int) {
        constructor(context: Context, style: Int) : this(context.getColor(R.color.emphasized), style)
        constructor(context: Context) : this(context, Typeface.NORMAL)
        constructor(color: Int) : this(color, Typeface.NORMAL)

        internal open fun apply(text: SpannableStringBuilder, start: Int, end: Int) {
            color?.let { text.setSpan(ForegroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            if (style != Typeface.NORMAL) {
                text.setSpan(StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        class Italic(context: Context) : Addon(context, Typeface.ITALIC)
        class Bold(context: Context) : Addon(context, Typeface.BOLD)
    }

    /** Bold in the text's own colour. */
    class Bold : Addon(null, Typeface.BOLD)

    class Link(context: Context, private val url: URL) : Addon(context) {
        override fun apply(text: SpannableStringBuilder, start: Int, end: Int) {
            text.setSpan(URLSpan(url.toString()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
