/*
 * A header of a title line and a subtitle line, inflated from a layout into a WrapLayout themed
 * with the Header style. The texts come from the title and subtitle XML attributes at construction
 * or from the setters later. Each setter stores the string, puts it in its TextView and hides that
 * view when the string is null, so an unset line takes no space.
 */
package ch.elvinix.florapp.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import ch.elvinix.florapp.R;

public final class HeaderView extends WrapLayout
{
    public String title;
    public final TextView titleView;
    public String subtitle;
    public final TextView subtitleView;


    public HeaderView(Context context, AttributeSet attrs)
    {
        // The themed wrapper goes only to the superclass; inflate and obtainStyledAttributes below
        // use the caller's context.
        super(new ContextThemeWrapper(context, R.style.Header), attrs);

        // Inflation must happen before the findViewById lookups, and those before the setters run,
        // since the setters write into the found views.
        inflate(context, R.layout.header_view, this);

        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HeaderView, 0, 0);
        // An absent attribute gives null, which hides that line.
        setTitle(attributes.getString(R.styleable.HeaderView_title));
        setSubtitle(attributes.getString(R.styleable.HeaderView_subtitle));
        attributes.recycle();
    }


    public HeaderView(Context context)
    {
        this(context, null);
    }

    public final String getTitle()
    {
        return title;
    }

    public final String getSubtitle()
    {
        return subtitle;
    }

    public final void setTitle(String title)
    {
        this.title = title;
        titleView.setText(title);
        // Only null hides the line; an empty string keeps it visible with no text.
        titleView.setVisibility(this.title == null ? View.GONE : View.VISIBLE);
    }

    public final void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(this.subtitle == null ? View.GONE : View.VISIBLE);
    }
}
