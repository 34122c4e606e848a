package ch.elvinix.florapp.ui.dialog.adapter;

import android.view.View;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.adapter.BaseAdapter;
import ch.elvinix.florapp.ui.common.adapter.ListWrapper;

import java.util.List;

/**
 * Rows of the value dialogs: vitality (wrapper 0), aggregation (1) or dominance (2) values, each
 * with its explanation on a second line when withDescription is set. A null value shows as
 * undefined.
 */
public final class VitalityAdapter extends BaseAdapter {
    public final boolean withDescription;
    public final int wrapperId;

    public VitalityAdapter(List items) {
        this(items, false, 1);
    }

    public VitalityAdapter(List items, boolean withDescription) {
        this(items, withDescription, 0);
    }

    public VitalityAdapter(List items, boolean withDescription, int wrapperId) {
        super(R.layout.dialog_list_item, items);
        this.withDescription = withDescription;
        this.wrapperId = wrapperId;
    }

    @Override
    public ListWrapper createListWrapper(View view) {
        VitalityAdapter$Wrapper wrapper = new VitalityAdapter$Wrapper(view, wrapperId);
        wrapper.withDescription = withDescription;
        return wrapper;
    }
}
