/*
 * Horizontal filter field: an EditText that takes all free width and a clear button shown only
 * while there is text. Every text change updates the button and then passes the whole new text to
 * the listener, if one is set. This holds whether the text was typed, cleared or set through
 * setText.
 */
package ch.elvinix.florapp.ui.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import ch.elvinix.florapp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A one-line filter field with a clear button; each change of its text goes to the listener.
 */
public class FilterView extends LinearLayout
{
    public final EditText editText;
    public final ImageButton clearButton;
    private Function1<? super String, Unit> onTextChangedListener;


    public FilterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint(R.string.filter_hint);
        // Width 0 with weight 1 gives the field all the width the button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        clearButton = new ImageButton(context);
        clearButton.setImageResource(R.drawable.ic_clear);
        clearButton.setContentDescription(context.getString(R.string.filter_clear));
        clearButton.setVisibility(View.GONE);
        // Clearing goes through the text watcher, so the button hides itself and the listener
        // receives an empty string.
        clearButton.setOnClickListener(view -> editText.setText(""));
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every change, so deleting the last character hides the button
                // again.
                clearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                if (onTextChangedListener != null) {
                    onTextChangedListener.invoke(s.toString());
                }
            }
        });
    }


    public FilterView(Context context)
    {
        this(context, null);
    }


    public final String getText()
    {
        return editText.getText().toString();
    }

    public final void setText(String text)
    {
        // Triggers the watcher just as typing does, so the listener is called with this text too.
        editText.setText(text);
    }

    public final Function1<? super String, Unit> getOnTextChangedListener()
    {
        return onTextChangedListener;
    }

    /**
     * A null listener only stops the notifications; the clear button still follows the text.
     */
    public final void setOnTextChangedListener(Function1<? super String, Unit> listener)
    {
        onTextChangedListener = listener;
    }
}
