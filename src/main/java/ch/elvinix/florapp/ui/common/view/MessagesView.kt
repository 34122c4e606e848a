/*
 * Shows a list of hint messages as one block of secondary-colored text, each message led by a
 * small info icon and separated from the next by a half-height blank line. A round button at the
 * bottom right collapses the block to one ellipsized line or expands it again. setMessages builds
 * the spanned text and keeps the list. collapse and expand measure the text with getTextHeight and
 * then drive HeightAnimation, which resizes the text view frame by frame and turns the button. The
 * collapsed flag and the message list are written to a Bundle on save and read back on restore.
 */
package ch.elvinix.florapp.ui.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import ch.elvinix.florapp.R
import ch.elvinix.florapp.util.extension.toPx
import kotlin.math.min
import kotlin.math.roundToInt

class MessagesView : RelativeLayout {

    private companion object {
        /**
         * The paddings are converted from dp to pixels once. VERTICAL_PADDING is added twice to
         * measured text heights because the text view uses it at both top and bottom.
         */
        val VERTICAL_PADDING = 12.toPx().roundToInt()
        val LEFT_PADDING = 16.toPx().roundToInt()
        val RIGHT_PADDING = 8.toPx().roundToInt()
    }

    /**
     * This flag flips as soon as collapse or expand starts, before its animation ends, so the
     * button click picks the action from the target state.
     */
    private var collapsed = false
    private var _messages: List<String> = emptyList()

    /**
     * Read-only view of the last list given to setMessages.
     */
    val messages: List<String> get() = _messages

    private val textView: TextView
    private val collapseExpandButton: ImageButton

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setBackgroundResource(R.drawable.hint_background)

        textView = TextView(context).also {
            // Ids 1 and 2 let the two children refer to each other in RelativeLayout rules: the
            // text view sits left of the button, and the button aligns with the text view's
            // bottom.
            it.id = 1
            // Once maxLines is set to 1 on collapse, the first line is cut at its end with an
            // ellipsis.
            it.ellipsize = TextUtils.TruncateAt.END
            it.setTextColor(it.context.getColor(R.color.secondary))
            it.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                it.resources.getDimensionPixelSize(R.dimen.smallTextSize).toFloat()
            )
            it.setPadding(LEFT_PADDING, VERTICAL_PADDING, RIGHT_PADDING, VERTICAL_PADDING)

            addView(
                it,
                LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also { params ->
                    // The button is added below with id 2
                    params.addRule(LEFT_OF, 2)
                }
            )
        }

        collapseExpandButton = ImageButton(context).also { button ->
            button.id = 2
            button.setImageResource(R.drawable.ic_expand)
            button.setColorFilter(-0x99999a)
            // The button starts at 180 degrees, the expanded pose. Collapsing turns it to 0, and
            // expanding turns it back to 180.
            button.rotation = 180f
            button.setOnClickListener {
                if (collapsed) {
                    expand()
                } else {
                    collapse()
                }
            }
            // Resolves the theme's borderless selectable background so the button shows platform
            // touch feedback without a box behind it.
            val outValue = TypedValue()
            context.theme
                .resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
            button.setBackgroundResource(outValue.resourceId)

            addView(
                button,
                LayoutParams(40.toPx().roundToInt(), 40.toPx().roundToInt()).also { params ->
                    params.addRule(ALIGN_PARENT_RIGHT)
                    params.addRule(ALIGN_BOTTOM, textView.id)
                }
            )
        }

        // This sample text is shown only in the layout editor preview.
        if (isInEditMode) {
            setMessages(
                listOf(
                    "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod" +
                        " tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua.",
                    "Stet clita kasd gubergren, no sea takimata sanctus est Lorem ipsum dolor sit amet."
                )
            )
        }
    }

    /**
     * Replaces the whole text, and an empty list leaves the text empty with no icon. The collapsed
     * state is left unchanged.
     */
    fun setMessages(messages: List<String>) {
        val spannableString = SpannableStringBuilder()
        for (message in messages) {
            // The separator goes only between messages, never before the first one.
            if (spannableString.isNotEmpty()) {
                val start = spannableString.length
                spannableString.append("\n\n")
                // Only the second newline is halved, so the blank line between messages is half a
                // normal line high. For example, after a 3-character first message the newlines
                // sit at indexes 3 and 4, and the span covers index 4.
                spannableString.setSpan(
                    RelativeSizeSpan(0.5f),
                    start + 1,
                    start + 2,
                    0
                )
            }
            val imageStart = spannableString.length
            // Two spaces are appended: the first is replaced by the icon span, and the second
            // stays as a gap before the message text.
            spannableString.append("  ")
            val centeredImage = CenteredImageSpan(context)
            spannableString.setSpan(centeredImage, imageStart, imageStart + 1, 0)
            spannableString.append(message)
        }

        textView.text = spannableString

        _messages = messages
    }

    /**
     * Does nothing if already collapsed. With animation, the start height is the text view's
     * current measured height, and the target is one short line's height plus both paddings. For
     * example, a measured 200 px and a 60 px target leave 140 px to shrink away.
     */
    fun collapse(animate: Boolean = true) {
        if (!collapsed) {
            if (animate) {
                val originalHeight = textView.measuredHeight
                val collapsedHeight = getTextHeight(true) + VERTICAL_PADDING * 2
                HeightAnimation(
                    this,
                    collapsedHeight,
                    originalHeight - collapsedHeight,
                    HeightAnimation.COLLAPSE
                ).apply {
                    duration = 300
                    textView.startAnimation(this)
                }
            } else {
                // Without animation the view switches straight to one line and the collapsed
                // button pose. Restore uses this path, which needs no measured heights.
                textView.maxLines = 1
                collapseExpandButton.rotation = 0f
            }
            collapsed = true
        }
    }

    /**
     * Mirrors collapse: the start height is the current, collapsed one, and heightDiff is what the
     * full text plus paddings adds to it. For example, 60 px now and 200 px in full give 140.
     */
    private fun expand() {
        if (collapsed) {
            val originalHeight = textView.measuredHeight
            val heightDiff = getTextHeight(false) + VERTICAL_PADDING * 2 - originalHeight

            // Sets fixed height to allow for layout calculations
            textView.layoutParams.height = originalHeight
            textView.requestLayout()
            // maxLines is lifted only after the height is pinned, so the view doesn't jump to full
            // height before the first animation frame.
            textView.maxLines = Integer.MAX_VALUE

            HeightAnimation(
                this,
                originalHeight,
                heightDiff,
                HeightAnimation.EXPAND
            ).apply {
                duration = 300
                // Collapse keeps Animation's default interpolator, while expansion starts slowly
                // and speeds up.
                interpolator = AccelerateInterpolator()
                textView.startAnimation(this)
            }

            collapsed = false
        }
    }

    /**
     * Measures the height of the text laid out at the text view's inner width. When [collapsed], only
     * the first 10 characters are laid out.
     */
    private fun getTextHeight(collapsed: Boolean): Int {
        // Capping at ten characters gives the first line's height for any text whose first ten
        // characters fit on one line. A text shorter than ten characters is measured whole.
        val expandedTextSize = textView.text.length
        val collapsedTextSize = min(10, expandedTextSize)
        val textSize = if (collapsed) collapsedTextSize else expandedTextSize
        // The width is the text view's inner width, so the view must already be laid out.
        // Hyphenation and break strategy are copied so the line breaks match what the text view
        // draws.
        val layout = StaticLayout.Builder
            .obtain(
                textView.text,
                0,
                textSize,
                textView.paint,
                textView.width - textView.paddingLeft - textView.paddingRight
            ).apply {
                setHyphenationFrequency(textView.hyphenationFrequency)
                setBreakStrategy(textView.breakStrategy)
            }.build()

        return layout.height
    }

    /**
     * Reads the keys written by onSaveInstanceState. The messages are set before the collapsed
     * state is applied, and collapsing skips the animation, which would need measured heights.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is Bundle) return

        val restoredMessages = state.getStringArrayList("messages")
        if (restoredMessages != null) {
            // setMessages refills the text view and replaces the backing list.
            setMessages(restoredMessages)
        }

        val restoredCollapsed = state.getBoolean("collapsed")
        if (restoredCollapsed) {
            collapse(animate = false)
        }

        // The superclass state was stored under "super". API 33 and above use the typed getter,
        // and older versions use the deprecated one.
        val parcelable = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            state.getParcelable("super", Parcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            state.getParcelable<Parcelable>("super")
        }) as Parcelable
        super.onRestoreInstanceState(parcelable)
    }

    override fun onSaveInstanceState(): Parcelable {
        // The superclass state is nested in the same Bundle so that restore can unwrap it and pass
        // it on.
        val bundle = Bundle()

        bundle.putBoolean("collapsed", collapsed)
        // The list is copied into an ArrayList because putStringArrayList takes only that type.
        bundle.putStringArrayList("messages", ArrayList(_messages))
        bundle.putParcelable("super", super.onSaveInstanceState())

        return bundle
    }

    /**
     * Resizes the parent's text view on each frame and turns the button. collapsedHeight is the
     * start height when expanding and the end height when collapsing, and heightDiff is the
     * distance between the two.
     */
    private class HeightAnimation(
        private val view: MessagesView,
        val collapsedHeight: Int,
        val heightDiff: Int,
        val mode: Int
    ) : Animation() {

        /**
         * Tells the animation framework that this animation changes the view's layout bounds.
         */
        override fun willChangeBounds(): Boolean = true

        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            when (mode) {
                COLLAPSE -> {
                    val collapseExpandButton = view.collapseExpandButton
                    val textView = view.textView
                    // On the last frame the height goes back to WRAP_CONTENT so later text changes
                    // size the view normally. Only then is the text cut to one line.
                    if (interpolatedTime == 1f) {
                        textView.maxLines = 1
                        collapseExpandButton.rotation = 0f
                        textView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        textView.requestLayout()
                    } else {
                        // Shrinks the height from the full text towards the collapsed height
                        textView.layoutParams.height =
                            collapsedHeight + ((1 - interpolatedTime) * heightDiff).toInt()
                        textView.requestLayout()

                        // The rotation follows the height. At 0.5 the button is at 90 degrees, and
                        // a 60 px target with a 140 px difference gives 130 px.
                        collapseExpandButton.rotation = 180f - (180f * interpolatedTime)
                    }
                }
                EXPAND -> {
                    val collapseExpandButton = view.collapseExpandButton
                    val textView = view.textView
                    if (interpolatedTime == 1f) {
                        collapseExpandButton.rotation = 180f
                        textView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        textView.requestLayout()
                    } else {
                        // Grows the height towards the height of the whole content
                        textView.layoutParams.height = collapsedHeight + (heightDiff * interpolatedTime).toInt()
                        textView.requestLayout()

                        // The button turns from 0 to 180 degrees in step with the growth.
                        collapseExpandButton.rotation = 180f * interpolatedTime
                    }
                }
            }
        }

        companion object {
            /**
             * The two mode values only need to differ, since applyTransformation branches on them.
             */
            const val COLLAPSE = 1
            const val EXPAND = 0
        }
    }

    /**
     * An icon span drawn as a 14 dp square, with its bottom placed near the text baseline rather
     * than at the line bottom.
     */
    private class CenteredImageSpan(context: Context) : ImageSpan(
        context.getDrawable(R.drawable.ic_info_hint)!!.also { drawable ->
            val drawableSize = 14.toPx().roundToInt()
            drawable.setBounds(0, 0, drawableSize, drawableSize)
        },
        DynamicDrawableSpan.ALIGN_BOTTOM
    ) {
        // Moves the icon 1.5 dp below the baseline position.
        private val verticalAdjustment = 1.5f.toPx().roundToInt()

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // Saving and restoring the canvas keeps the translation from shifting the text drawn
            // after the icon.
            canvas.save()

            val drawable = getDrawable()

            // bottom minus descent is the baseline for a line without extra spacing, so the icon's
            // bottom lands on the baseline and then shifts down. For example, bottom 100, icon 42
            // px, descent 9 and adjustment 5 give transY 54.
            val transY = bottom - drawable.bounds.bottom - paint.fontMetricsInt.descent + verticalAdjustment

            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }
}
