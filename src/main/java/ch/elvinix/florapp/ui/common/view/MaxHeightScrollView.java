/*
 * A scroll view with an optional height cap taken from its maxHeight attribute and applied while
 * measuring.
 */
package ch.elvinix.florapp.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import ch.elvinix.florapp.R;

public final class MaxHeightScrollView extends ScrollView
{
    public final int maxHeightPx;


    public MaxHeightScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        try {
            // An absent attribute gives 0, which turns the cap off.
            maxHeightPx = attributes.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, 0);
        } finally {
            attributes.recycle();
        }
    }


    public MaxHeightScrollView(Context context)
    {
        this(context, null);
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // With a positive cap the height spec becomes AT_MOST the cap whatever the parent passed,
        // e.g. a 400 px cap gives AT_MOST 400; with no cap the parent's spec passes through
        // unchanged.
        super.onMeasure(widthMeasureSpec, maxHeightPx > 0 ? MeasureSpec.makeMeasureSpec(maxHeightPx, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
