/*
 * Shows a score from 0 to 100 as one of seven drawables, one per step. setScore, also used for the
 * XML attribute, clamps the value and requests a redraw. onMeasure and onDraw both resolve the
 * current image through drawable(), which loads each resource at most once into the drawables
 * array.
 */
package ch.elvinix.florapp.ui.activity.identification;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import ch.elvinix.florapp.R;

public final class IdentificationScoreView extends View {
    public static final Integer[] resourceIds;
    public final Drawable[] drawables = new Drawable[7];
    public final float halfStepSize;
    public float score;
    public final float stepSize;

    static {
        resourceIds = new Integer[] {Integer.valueOf(R.drawable.identification_score0), Integer.valueOf(R.drawable.identification_score1), Integer.valueOf(R.drawable.identification_score2), Integer.valueOf(R.drawable.identification_score3), Integer.valueOf(R.drawable.identification_score4), Integer.valueOf(R.drawable.identification_score5), Integer.valueOf(R.drawable.identification_score6)};
    }

    public IdentificationScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IdentificationScoreView, 0, 0);
        try {
            // The score attribute sets the starting score, default 0; the TypedArray is recycled
            // even if reading throws.
            setScore(attributes.getFloat(R.styleable.IdentificationScoreView_score, 0.0f));
        } finally {
            attributes.recycle();
        }
        // Six steps split 0..100, giving stepSize about 16.67 and halfStepSize about 8.33; adding
        // the half step before dividing rounds to the nearest step.
        this.stepSize = 100.0f / 6.0f;
        this.halfStepSize = this.stepSize / 2.0f;
    }

    // Picks the drawable for the nearest score step and caches it
    public final Drawable drawable(float score) {
        // Score 25 gives (8.33 + 25) / 16.67 = 2, score 8 gives 0.98, truncated to 0, and score
        // 100 gives 6.5, truncated to 6. So scores clamped by setScore stay within the seven
        // slots.
        int level = (int) ((this.halfStepSize + score) / this.stepSize);
        Drawable cached = this.drawables[level];
        if (cached != null) {
            return cached;
        }
        int resourceId = resourceIds[level].intValue();
        Drawable drawable = ContextCompat.getDrawable(getContext(), resourceId);
        if (drawable != null) {
            this.drawables[level] = drawable;
            return drawable;
        }
        throw new RuntimeException("Cannot find drawable " + resourceId);
    }

    public final float getScore() {
        return this.score;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = drawable(this.score);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        Drawable d = drawable(this.score);
        // Height keeps the drawable's aspect ratio, so width 300 with a 200 by 100 drawable gives
        // height 150; the height spec is not consulted.
        setMeasuredDimension(width, (d.getIntrinsicHeight() * width) / d.getIntrinsicWidth());
    }

    public final void setScore(float value) {
        // For example, -5 becomes 0 and 140 becomes 100, which keeps the index computed in
        // drawable() in range.
        this.score = Math.min(Math.max(value, 0.0f), 100.0f);
        invalidate();
    }
}
