/*
 * Picks a row wrapper by its own variant number and lets the base adapter inflate, recycle and
 * fill rows with it. Both constructors give the base adapter variant 1, so rows are built through
 * createListWrapper, and getItem returns null for positions outside the list.
 */
package ch.elvinix.florapp.ui.activity.trees;

import android.view.View;

import ch.elvinix.florapp.ui.activity.hosts.HostAdapter$Wrapper;
import ch.elvinix.florapp.ui.common.adapter.BaseAdapter;
import ch.elvinix.florapp.ui.common.adapter.ListWrapper;
import ch.elvinix.florapp.ui.dialog.adapter.VitalityAdapter$Wrapper;

import java.util.List;

public final class SelectTreeAdapter extends BaseAdapter {

    public final int variant;

    public SelectTreeAdapter(int layoutId, int variant) {
        super(layoutId, 1);
        this.variant = variant;
    }

    @Override
    public final ListWrapper createListWrapper(View view) {
        // Adapter and wrapper numbering differ: adapter 0 and 1 map to this package's wrapper, 2
        // to 5 to HostAdapter$Wrapper codes 1, 2, 4 and 5, 6 to VitalityAdapter$Wrapper 3, and any
        // other value to VitalityAdapter$Wrapper 4.
        switch(variant) {
            case 0:
                return new SelectTreeAdapter$Wrapper(view, 0);
            case 1:
                return new SelectTreeAdapter$Wrapper(view, 1);
            case 2:
                return new HostAdapter$Wrapper(view, 1);
            case 3:
                return new HostAdapter$Wrapper(view, 2);
            case 4:
                return new HostAdapter$Wrapper(view, 4);
            case 5:
                return new HostAdapter$Wrapper(view, 5);
            case 6:
                return new VitalityAdapter$Wrapper(view, 3);
            default:
                return new VitalityAdapter$Wrapper(view, 4);
        }
    }

    public SelectTreeAdapter(int layout, List data, int variant) { super(layout, data);
        this.variant = variant;
    }

    // This adapter always runs the ListWrapper variant of the base adapter
    @Override
    public Object createWrapper(View view) {
        return createListWrapper(view);
    }

    @Override
    public void populate(Object wrapper, Object item) {
        ((ListWrapper) wrapper).populate(item);
    }
}
