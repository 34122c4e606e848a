/*
 * Animates trailing dots on the view's own text. While the view is visible, a main-thread Handler
 * reposts a Runnable every 300 ms; each run steps a counter from 0 to 3 and rewrites the text as
 * the text without trailing periods plus three periods, of which only the first counter ones show.
 * Visibility changes start or stop the loop, and detaching from the window stops it.
 */
package ch.elvinix.florapp.ui.common.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView for showing progress with a "..." animation.
 *
 * Trailing points of the text are replaced by three points, of which those not yet shown are
 * drawn transparent.
 */
class ProgressTextView : AppCompatTextView {

    /**
     * Reposts itself only while running is true, so clearing the flag stops the loop at the next
     * tick.
     */
    private val animateDots = object : Runnable {
        override fun run() {
            if (running) {
                dots = (dots + 1) % 4
                displayDots()
                animHandler.postDelayed(this, 300)
            }
        }
    }

    private var running: Boolean = false
    private var dots: Int = 0
    private lateinit var animHandler: Handler

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Reads back the text it wrote before, and the stripping makes each call start from the same
     * base. Transparent dots keep their width, so the text doesn't shift as dots appear. For
     * example, "Loading." with dots 1 becomes "Loading...", length 10, with indexes 8 to 10
     * hidden; with dots 3 the span is empty and all three dots show.
     */
    private fun displayDots() {
        val text = text.toString()

        // Remove all remaining dots at the end (if any)
        var trimIndex = text.length
        while (trimIndex > 0 && ".".indexOf(text[trimIndex - 1]) >= 0) {
            trimIndex--
        }
        val textWithoutDots = text.substring(0, trimIndex)

        val spannable = SpannableStringBuilder("$textWithoutDots...")
        val end = spannable.length
        // Hides the dots that are not shown yet
        spannable.setSpan(
            ForegroundColorSpan(Color.TRANSPARENT),
            end - 3 + dots,
            end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        setText(spannable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        running = false
        animHandler.removeCallbacks(animateDots)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        // The Handler is created on the first visibility change, on the main looper.
        if (!::animHandler.isInitialized) {
            animHandler = Handler(Looper.getMainLooper())
        }

        // Any pending tick is removed first so repeated VISIBLE calls never run two loops.
        animHandler.removeCallbacks(animateDots)

        if (visibility == View.VISIBLE) {
            running = true
            dots = 0
            // Restarts from zero visible dots and draws that state at once, with the next step
            // after 300 ms.
            animHandler.postDelayed(animateDots, 300)
            displayDots()
        } else {
            running = false
        }
    }
}
