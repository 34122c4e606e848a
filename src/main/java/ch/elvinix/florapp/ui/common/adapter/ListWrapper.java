/*
 * Base for a list row holder; it keeps only the row view's context, taken at construction, for
 * subclasses.
 */
package ch.elvinix.florapp.ui.common.adapter;

import android.content.Context;
import android.view.View;

abstract public class ListWrapper {
    public final Context context;
    public ListWrapper( View view) {
        this.context = view.getContext();
    }

    public abstract void populate(Object item);
}
