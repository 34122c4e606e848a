package ch.elvinix.florapp.databinding;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ch.elvinix.florapp.ui.common.view.FilterView;

public final class SelectTreeActivityBinding {
    public final LinearLayout rootView;

    public final TextView empty;

    public final FilterView filter;

    public final ListView list;

    /**
     * Arguments follow the field order: root, then empty, filter and list. No argument is checked
     * for null.
     */
    public SelectTreeActivityBinding(LinearLayout rootView, TextView empty, FilterView filter,
            ListView list) {
        this.rootView = rootView;
        this.empty = empty;
        this.filter = filter;
        this.list = list;
    }
}
