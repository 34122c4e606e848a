/*
 * Vertical layout whose first child is a clickable title; all later children are hidden or shown
 * together. The collapsed flag is read from the XML attributes, applied once the XML children have
 * been added, and flipped by each tap on the title.
 */
package ch.elvinix.florapp.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.elvinix.florapp.R;

/**
 * A vertical group under a title; a tap on the title hides or shows the views below it.
 */
public class CollapsibleGroup extends LinearLayout
{
    public final TextView titleView;
    public boolean collapsed;


    public CollapsibleGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);

        titleView = new TextView(context, null, 0, R.style.Header);
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand, 0);
        titleView.setOnClickListener(view -> setCollapsed(!collapsed));
        addView(titleView);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CollapsibleGroup);
        try {
            titleView.setText(attributes.getString(R.styleable.CollapsibleGroup_title));
            collapsed = attributes.getBoolean(R.styleable.CollapsibleGroup_collapsed, false);
        } finally {
            attributes.recycle();
        }
    }


    public CollapsibleGroup(Context context)
    {
        this(context, null);
    }


    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // In the constructor only the title exists, so the XML state can reach the other children
        // only here.
        setCollapsed(collapsed);
    }


    public final void setCollapsed(boolean collapsed)
    {
        this.collapsed = collapsed;
        // Starts at 1 to keep the title visible. Views added later keep their own visibility until
        // this runs again.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(collapsed ? View.GONE : View.VISIBLE);
        }
    }
}
