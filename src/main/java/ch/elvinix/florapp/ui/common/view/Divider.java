/*
 * A horizontal rule that draws the separator drawable as its background and measures to the
 * offered width and one density-scaled dp of height, never less than one pixel.
 */
package ch.elvinix.florapp.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ch.elvinix.florapp.R;

import kotlin.math.MathKt;

public final class Divider extends View
{
    public final int oneDpPx;


    public Divider(Context context)
    {
        this(context, null);
    }


    public Divider(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setBackgroundResource(R.drawable.separator);

        float density = context.getResources().getDisplayMetrics().density;
        // Example: density 2.75 rounds to 3 px; density 0.4 rounds to 0, which is raised to 1 so
        // the line never vanishes.
        oneDpPx = MathKt.roundToInt(density) < 1 ? 1 : MathKt.roundToInt(density);
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The width mode is ignored, so the spec's size value is used as is.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = oneDpPx;

        setMeasuredDimension(widthSize, heightSize);
    }
}
