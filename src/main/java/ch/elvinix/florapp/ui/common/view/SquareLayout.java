/*
 * A container that arranges children in a grid of three equal columns, each visible child measured
 * to a square cell cut from the width left after padding and its own margins. onMeasure sizes
 * every visible child exactly, advances a running x and starts a new row when x reaches the right
 * edge, summing row heights into the layout's height. onLayout repeats the same walk to place
 * children, centring each vertically within its row. Children must carry MarginLayoutParams, which
 * the three generate methods supply for the casts in both passes.
 */
package ch.elvinix.florapp.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public final class SquareLayout extends ViewGroup
{
    /**
     * Both passes use this count: onMeasure divides the inner width by it, and onLayout groups
     * children by index into rows of this size.
     */
    static final int COLUMN_COUNT = 3;

    public SquareLayout(Context context)
    {
        super(context);
    }


    public SquareLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public final LayoutParams generateDefaultLayoutParams()
    {
        // Every child gets MarginLayoutParams, which both passes cast to unconditionally.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }


    @Override
    public final LayoutParams generateLayoutParams(AttributeSet attributeSet)
    {
        return new MarginLayoutParams(getContext(), attributeSet);
    }


    @Override
    public final LayoutParams generateLayoutParams(LayoutParams layoutParams)
    {
        return new MarginLayoutParams(layoutParams);
    }


    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Same wrap threshold as in onMeasure, so rows break at the same children in both passes.
        int deltaX = getMeasuredWidth() - getPaddingRight() - 2;

        int yPos = getPaddingTop();
        int xPos = getPaddingLeft();
        int rowHeight = 0;

        for (int i = 0; i < getChildCount(); ++i) {
            // At each index that is a multiple of three, the row height is recomputed as the
            // tallest of the next up to three children by index, margins included, whatever their
            // visibility.
            if ((i % COLUMN_COUNT) == 0) {
                rowHeight = 0;

                for (int j = i; j < Math.min(i + COLUMN_COUNT, getChildCount()); ++j) {
                    LayoutParams layoutParams = getChildAt(j).getLayoutParams();

                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                    rowHeight = Math.max(rowHeight, getChildAt(j).getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin);
                }
            }

            View child = getChildAt(i);

            if (child.getVisibility() != View.GONE) {
                LayoutParams layoutParams = child.getLayoutParams();
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;

                // Centres the child in the row: a row of 120 and a 100 px child without margins
                // give dy 10. A negative top margin then shifts the child up by that amount, while
                // a positive one only enters through the row height.
                int dy = (rowHeight - (child.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin)) / 2;

                if (marginLayoutParams.topMargin < 0) {
                    dy += marginLayoutParams.topMargin;
                }

                int childWidth = child.getMeasuredWidth();
                // Only the left margin offsets x, and the child keeps exactly its measured width
                // and height.
                child.layout(xPos + marginLayoutParams.leftMargin, yPos + dy, xPos + childWidth + marginLayoutParams.leftMargin, yPos + child.getMeasuredHeight() + dy);
                xPos += childWidth + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                if (xPos >= deltaX) {
                    xPos = getPaddingLeft();
                    yPos += rowHeight;
                }
            }
        }
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // getDefaultSize with 0 returns the spec size for AT_MOST and EXACTLY and 0 for
        // UNSPECIFIED, so an unbounded width gives zero-width columns.
        int width = View.getDefaultSize(0, widthMeasureSpec);
        // Example: width 330 with 15 px padding each side leaves 300, so each column is 100 px.
        int childWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
        // The row wraps two pixels short of the inner right edge, so integer-division shortfall
        // still ends a row: width 301 without padding gives columns of 100, threshold 299, and
        // three cells reach 300.
        int deltaX = width - getPaddingRight() - 2;

        int xPos = getPaddingLeft();
        int yPos = getPaddingTop();
        int maxChildHeight = 0;
        int rowHeight = 0;

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);

            if (child.getVisibility() != View.GONE) {

                LayoutParams layoutParams = child.getLayoutParams();

                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;

                int availableChildWidth = childWidth - marginLayoutParams.leftMargin - marginLayoutParams.rightMargin;
                // Height copies the margin-reduced column width before any clamp, so the cell is
                // square unless the params give a smaller fixed size. Each clamp shrinks only its
                // own side, e.g. a 50 px width param in a 100 px column gives a 50 × 100 child.
                // MATCH_PARENT and WRAP_CONTENT are negative and leave their side unclamped.
                int availableChildHeight = availableChildWidth;

                if (marginLayoutParams.width >= 0) {
                    availableChildWidth = Math.min(availableChildWidth, marginLayoutParams.width);
                }

                if (marginLayoutParams.height >= 0) {
                    availableChildHeight = Math.min(availableChildHeight, marginLayoutParams.height);
                }

                // EXACTLY imposes these sizes regardless of what the child would choose.
                child.measure(MeasureSpec.makeMeasureSpec(availableChildWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(availableChildHeight, MeasureSpec.EXACTLY));
                // The bottom edge of this child measured from the layout's top, padding included;
                // the largest such edge plus bottom padding becomes the layout's height.
                int childHeight = child.getMeasuredHeight() + yPos + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                if (childHeight > maxChildHeight) {
                    maxChildHeight = childHeight;
                }

                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin);

                xPos += child.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                if (xPos >= deltaX) {
                    xPos = getPaddingLeft();
                    // The next row starts below the tallest child of this row.
                    yPos += rowHeight;
                    rowHeight = 0;
                }
            }
        }

        setMeasuredDimension(width, maxChildHeight + getPaddingBottom());
    }
}
