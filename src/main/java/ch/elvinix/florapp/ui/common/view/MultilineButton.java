/*
 * A button that, after normal measuring, narrows its measured width when its text wraps onto two
 * or more lines. It finds the widest laid-out line and subtracts the unused space between that
 * line and the layout width, so the button hugs the wrapped text. Height and single-line text keep
 * the size the superclass computed.
 */
package ch.elvinix.florapp.ui.common.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import ch.elvinix.florapp.R;

import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.RangesKt;

public final class MultilineButton extends AppCompatButton
{
    public MultilineButton(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.attr.buttonStyle);
    }


    public MultilineButton(Context context)
    {
        this(context, null);
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getLayout can be null before the text is laid out; single-line text is left alone.
        if (getLayout() != null && getLayout().getLineCount() >= 2) {
            Layout layout = getLayout();
            // Walks line indices 0 up to lineCount − 1 and keeps the largest line width.
            IntProgressionIterator lineIterator = (IntProgressionIterator) RangesKt.until(0, layout.getLineCount()).iterator();
            Float maxLineWidth;
            if (!lineIterator.hasNext()) {
                maxLineWidth = null;
            } else {
                float lineWidth = layout.getLineWidth(lineIterator.nextInt());
                while (lineIterator.hasNext()) {
                    lineWidth = Math.max(lineWidth, layout.getLineWidth(lineIterator.nextInt()));
                }
                maxLineWidth = lineWidth;
            }
            int actualWidth = (int) (float) Math.ceil(maxLineWidth != null ? maxLineWidth : 0);
            int excessWidth = getLayout().getWidth() - actualWidth;
            int measuredWidth = getMeasuredWidth() - excessWidth;

            setMeasuredDimension(measuredWidth, getMeasuredHeight());
        }
    }
}
