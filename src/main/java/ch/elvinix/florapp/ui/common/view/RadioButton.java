/*
 * A radio button that keeps its own copy of the change listener so setCheckedSilent can set the
 * state without firing the callback.
 */
package ch.elvinix.florapp.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatRadioButton;

public final class RadioButton extends AppCompatRadioButton
{
    /**
     * Holds whatever was last passed to setOnCheckedChangeListener, which setCheckedSilent
     * reattaches.
     */
    public CompoundButton.OnCheckedChangeListener listener;


    public RadioButton(Context context)
    {
        super(context);
    }


    public RadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final void setCheckedSilent(boolean checked)
    {
        // Unlike the checkbox version, this detaches, sets and reattaches even when the state is
        // unchanged.
        super.setOnCheckedChangeListener(null);
        super.setChecked(checked);
        super.jumpDrawablesToCurrentState();
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }
}
