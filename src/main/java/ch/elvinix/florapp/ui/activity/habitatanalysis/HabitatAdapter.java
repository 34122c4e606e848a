/*
 * Adapter for the habitat analysis list that passes the row layout and an empty starting list to
 * BaseAdapter. It creates one HabitatAdapter$Wrapper per row view, handing each the useCount flag
 * that picks the quantity or score label.
 */
package ch.elvinix.florapp.ui.activity.habitatanalysis;

import android.view.View;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.adapter.BaseAdapter;
import ch.elvinix.florapp.ui.common.adapter.ListWrapper;

import kotlin.collections.EmptyList;

public final class HabitatAdapter extends BaseAdapter {
    public final boolean useCount;

    public HabitatAdapter(boolean useCount) {
        super(R.layout.habitat_analysis_list_item, EmptyList.INSTANCE);
        this.useCount = useCount;
    }

    @Override
    public final ListWrapper createWrapper_2(View view) {
        return new HabitatAdapter$Wrapper(view, useCount);
    }
}
