/*
 * List adapter whose rows are HostAdapter$Wrapper in variant 0, so each item it binds must be a
 * Host or null.
 */
package ch.elvinix.florapp.ui.activity.hosts;

import android.view.View;

import ch.elvinix.florapp.ui.common.adapter.BaseAdapter;
import ch.elvinix.florapp.ui.common.adapter.ListWrapper;

public final class HostAdapter extends BaseAdapter {

    public HostAdapter(int layoutId, int emptyViewId) {
        super(layoutId, emptyViewId);
    }

    @Override
    public final ListWrapper createWrapper_2(View view) {
        return new HostAdapter$Wrapper(view, 0);
    }
}
