/*
 * An image button that, on a long press, shows its content description in a toast placed beside
 * the button by ViewUtils.showCheatSheet.
 */
package ch.elvinix.florapp.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public final class ImageButtonEx extends AppCompatImageButton
{
    public ImageButtonEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Long press shows the content description as a hint
        setOnLongClickListener(view -> {
            ViewUtils.showCheatSheet(view, view.getContentDescription());
            // Returning true marks the long press as handled.
            return true;
        });
    }


    public ImageButtonEx(Context context)
    {
        this(context, null);
    }
}
