/*
 * Measures and places visible children in wrapping rows inside the padding; onMeasure and onLayout
 * run the same wrap rule, so layout lands children where measuring counted them. A row ends when
 * the next child's measured width would pass the width limit, and GONE children take no space.
 * Both passes share only the two spacing fields, read once in the constructor.
 */
package ch.elvinix.florapp.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ch.elvinix.florapp.R;

/**
 * Lays its children out in rows, left to right, starting a new row when the next child does not
 * fit; the styleable's spacings separate children in a row and the rows.
 */
public class WrapLayout extends ViewGroup
{
    /**
     * Pixels between neighbours in a row, from the styleable; 0 when the attribute is absent.
     */
    public final int horizontalSpacing;
    /**
     * Pixels between rows, also 0 by default.
     */
    public final int verticalSpacing;


    public WrapLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WrapLayout);
        // The finally block recycles the TypedArray even when reading a dimension throws.
        try {
            horizontalSpacing = attributes.getDimensionPixelSize(R.styleable.WrapLayout_horizontalSpacing, 0);
            verticalSpacing = attributes.getDimensionPixelSize(R.styleable.WrapLayout_verticalSpacing, 0);
        } finally {
            attributes.recycle();
        }
    }


    public WrapLayout(Context context)
    {
        this(context, null);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // With an UNSPECIFIED width nothing wraps, so every child stays in one row.
        int limit = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, width = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test keeps a child wider than the limit on a row of its own instead of
            // leaving an empty row before it. Example with limit 100 and spacing 10: children 40
            // and 40 end at 90, x becomes 100, and a third child of 40 reaches 140, so it starts
            // the next row.
            if (x > 0 && x + child.getMeasuredWidth() > limit) {
                x = 0;
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            // Width counts the child's right edge, not the spacing added after it, so the widest
            // row carries no trailing gap.
            width = Math.max(width, x + child.getMeasuredWidth());
            x += child.getMeasuredWidth() + horizontalSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }

        // y is the top of the last row, so adding rowHeight gives the content's bottom.
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // The limit comes from the bounds actually given, and children keep the sizes measured in
        // onMeasure.
        int limit = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (x > 0 && x + child.getMeasuredWidth() > limit) {
                x = 0;
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + horizontalSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
