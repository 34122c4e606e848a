/*
 * A checkbox that keeps its own copy of the change listener so setCheckedSilent can detach it,
 * change the state and reattach it, letting code set the box without firing the callback.
 */
package ch.elvinix.florapp.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

public final class CheckBox extends AppCompatCheckBox
{
    /**
     * Holds whatever was last passed to setOnCheckedChangeListener; setCheckedSilent restores
     * exactly this listener after its change.
     */
    public CompoundButton.OnCheckedChangeListener listener;


    public CheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public CheckBox(Context context)
    {
        super(context);
    }

    public final void setCheckedSilent(boolean checked)
    {
        // A state that already matches does nothing, and jumpDrawablesToCurrentState skips the
        // check animation.
        if (checked != super.isChecked()) {
            super.setOnCheckedChangeListener(null);
            super.setChecked(checked);
            super.jumpDrawablesToCurrentState();
            super.setOnCheckedChangeListener(listener);
        }
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }
}
