/*
 * List adapter that makes each row holder a SelectTreeAdapter$Wrapper with variant 2, passing its
 * layout and empty-view resource ids unchanged to BaseAdapter.
 */
package ch.elvinix.florapp.ui.activity.identificationbooks;

import android.view.View;

import ch.elvinix.florapp.ui.activity.trees.SelectTreeAdapter$Wrapper;
import ch.elvinix.florapp.ui.common.adapter.BaseAdapter;
import ch.elvinix.florapp.ui.common.adapter.ListWrapper;

public final class IdentificationBookAdapter extends BaseAdapter {

    public IdentificationBookAdapter(int layoutId, int emptyViewId) {
        super(layoutId, emptyViewId);
    }

    @Override
    public final ListWrapper createWrapper_2(View view) {
        return new SelectTreeAdapter$Wrapper(view, 2);
    }
}
