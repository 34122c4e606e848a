/*
 * Draws a species as a fixed 50 dp round thumbnail. Setting species loads a JPEG from the app
 * assets, and onDraw clips it to a circle. When no image can be loaded, it fills a circle in a
 * color chosen by the species group instead. hasImage tells callers which case holds. The view is
 * clickable from construction and shows the borderless selectable background only while clickable.
 */
package ch.elvinix.florapp.ui.common.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import ch.elvinix.florapp.R
import ch.elvinix.florapp.util.extension.toPx
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.SpeciesGroup
import java.io.IOException

class SpeciesThumbnail : View {

    /**
     * This size in pixels is used for the measured size, the clip circle and the bitmap rectangle,
     * so all three always match.
     */
    private val size = 50.toPx()

    private val drawRect = size.toInt().let { Rect(0, 0, it, it) }

    private val backgroundPaint = Paint().apply {
        color = Color.GRAY
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val path = Path().apply {
        addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CCW)
    }

    private var bitmap: Bitmap? = null
    var hasImage: Boolean = false
        private set

    var species: Species? = null
        set(value) {
            // Setting an equal species does nothing, so the asset is not read again.
            if (value == field) return
            field = value

            if (field == null) {
                // With no bitmap, onDraw fills the circle with backgroundPaint.
                bitmap = null
                hasImage = false
                return
            }

            // The asset path has the form thumbnails/<group id>/<thumbnailId>.jpg.
            val assetPath = "thumbnails/${field!!.speciesGroup.id}/${field!!.thumbnailId}.jpg"
            val loadedBitmap = try {
                context.assets.open(assetPath).use {
                    // use closes the stream. decodeStream returns null for data it can't decode,
                    // which also leads to the color fallback below.
                    BitmapFactory.decodeStream(it)
                }
            } catch (e: IOException) {
                // Thumbnail not present, set the background color according to the species group
                null
            }
            if (loadedBitmap != null) {
                bitmap = loadedBitmap
                hasImage = true
            } else {
                bitmap = null

                // Groups not listed get the unknown-group color.
                val backgroundColor = when (field!!.speciesGroup.id) {
                    SpeciesGroup.PLANTS -> R.color.species_group_plant
                    SpeciesGroup.MOSSES -> R.color.species_group_moss
                    SpeciesGroup.LICHENS -> R.color.species_group_lichen
                    SpeciesGroup.MUSHROOMS -> R.color.species_group_mushroom
                    SpeciesGroup.STONEWORTS -> R.color.species_group_stonewort
                    else -> R.color.species_group_unknown
                }
                backgroundPaint.color = context.getColor(backgroundColor)

                hasImage = false
            }
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
        setBackgroundResource(outValue.resourceId)

        // The empty listener and isClickable make the view take taps. isClickable goes through the
        // setClickable override below, which sets the background again.
        setOnClickListener { }
        isClickable = true
    }

    override fun onDraw(canvas: Canvas) {
        val cx: Float = width / 2f
        val cy: Float = height / 2f
        // The radius is half the width, which equals size because onMeasure fixes both dimensions.
        if (bitmap == null) {
            canvas.drawCircle(cx, cy, cx, backgroundPaint)
        } else {
            canvas.save()
            canvas.clipPath(path)
            // The bitmap is scaled into the size-by-size square, whatever its own dimensions.
            canvas.drawBitmap(bitmap!!, null, drawRect, null)
            canvas.restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's measure specs, so the view is always size by size.
        setMeasuredDimension(size.toInt(), size.toInt())
    }

    /**
     * Ties the touch feedback background to clickability: turning clickability off removes the
     * background entirely.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        if (clickable) {
            val outValue = TypedValue()
            context.theme
                .resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
            setBackgroundResource(outValue.resourceId)
        } else {
            background = null
        }
    }
}
