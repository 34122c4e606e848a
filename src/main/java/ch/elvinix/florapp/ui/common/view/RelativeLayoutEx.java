package ch.elvinix.florapp.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ch.elvinix.florapp.R;

/**
 * RelativeLayout with an optional maximum width and height, plus a long-press content-description
 * hint.
 */
public final class RelativeLayoutEx extends RelativeLayout
{
    public final int maxWidthPx;
    public final int maxHeightPx;


    public RelativeLayoutEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Long press shows the content description as a hint
        setOnLongClickListener(view -> {
            ViewUtils.showCheatSheet(view, view.getContentDescription());
            return true;
        });

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RelativeLayoutEx);
        try {
            // An absent attribute gives 0, meaning no cap.
            maxWidthPx = attributes.getDimensionPixelSize(R.styleable.RelativeLayoutEx_maxWidth, 0);
            maxHeightPx = attributes.getDimensionPixelSize(R.styleable.RelativeLayoutEx_maxHeight, 0);
        } finally {
            attributes.recycle();
        }
    }


    public RelativeLayoutEx(Context context)
    {
        this(context, null);
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // A positive cap replaces the parent's spec with AT_MOST when the parent offered more
        // space or no limit; a smaller or equal parent size is kept with its mode.
        widthMeasureSpec = maxWidthPx > 0 && (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(widthMeasureSpec) > maxWidthPx) ? MeasureSpec.makeMeasureSpec(maxWidthPx, MeasureSpec.AT_MOST) : widthMeasureSpec;
        heightMeasureSpec = maxHeightPx > 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(heightMeasureSpec) > maxHeightPx) ? MeasureSpec.makeMeasureSpec(maxHeightPx, MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
