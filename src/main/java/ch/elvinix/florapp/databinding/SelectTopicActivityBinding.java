package ch.elvinix.florapp.databinding;

import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Holds this screen's views. The fields are final, so the binding never swaps a view after
 * construction.
 */
public final class SelectTopicActivityBinding {
    public final RelativeLayout rootView;

    public final ListView list;

    public final ProgressBar loader;

    public SelectTopicActivityBinding(RelativeLayout rootView, ListView list,
            ProgressBar loader) {
        this.rootView = rootView;
        this.list = list;
        this.loader = loader;
    }
}
