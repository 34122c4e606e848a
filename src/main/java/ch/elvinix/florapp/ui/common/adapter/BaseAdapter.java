/*
 * Base list adapter that holds the item list, inflates the row layout once per recycled view and
 * keeps the row's wrapper in the view tag. A variant number set by the constructors chooses
 * between two row paths. Variant 0 builds wrappers through createWrapper and fills them through
 * populate. Any other variant uses createListWrapper and ListWrapper.populate, with a
 * bounds-checked item lookup. A subclass must override one wrapper factory, because the default
 * chain ends in createWrapper_2, which throws. Each row is also handed to a FlashManager.
 */
package ch.elvinix.florapp.ui.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import kotlin.collections.EmptyList;

public abstract class BaseAdapter extends android.widget.BaseAdapter {

    public final int variant;

    public final int layoutId;
    /**
     * Must not be null, because getCount and getView call size and get on it directly.
     */
    public List items;
    public final FlashManager flashManager;

    /**
     * Both branches start empty with a FlashManager(5). They differ only in which empty-list instance is
     * used.
     */
    public BaseAdapter(int layoutId, int variant) {
        super();
        this.variant = variant;
        switch (variant) {
            case 1:
                this.items = Collections.EMPTY_LIST;
                this.flashManager = new FlashManager(5);
                this.layoutId = layoutId;
                break;

            default:
                this.layoutId = layoutId;
                this.items = EmptyList.INSTANCE;
                this.flashManager = new FlashManager(5);
        }

    }

    /**
     * The given list is kept as the same reference and the variant is always 1; the empty list
     * assigned first is replaced at once.
     */
    public BaseAdapter(int layoutId, List items) {
        super();
        this.variant = 1;
        this.items = Collections.EMPTY_LIST;
        this.flashManager = new FlashManager(5);
        this.layoutId = layoutId;
        this.items = items;
    }

    /**
     * Each subclass gives its rows' wrapper through one of createWrapper, createListWrapper or
     * createWrapper_2; by default the first two hand on to the next, and populate to the
     * ListWrapper.
     */
    public Object createWrapper(View view) {
        return createListWrapper(view);
    }

    public void populate(Object wrapper, Object item) {
        ((ListWrapper) wrapper).populate(item);
    }

    @Override
    public final int getCount() {
        switch (this.variant) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (this.variant) {
            case 0:
                // Variant 0 does no bounds check, so an out-of-range position throws from
                // List.get; other variants return null instead, for example for position 3 in a
                // list of 3.
                return this.items.get(position);
            default:
                boolean inRange = false;

                if (position >= 0 && position < this.items.size()) {
                    inRange = true;
                }
                return inRange ? this.items.get(position) : null;
        }
    }

    @Override
    public final long getItemId(int position) { return position; }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ListWrapper wrapper;
        switch (this.variant) {
            case 0:
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
                    // The wrapper is created only for a freshly inflated view; a recycled
                    // convertView keeps the wrapper already stored in its tag.
                    convertView.setTag(this.createWrapper(convertView));
                }
                Object rowWrapper = convertView.getTag();
                Object item = this.items.get(position);

                flashManager.flash(convertView, item);

                this.populate( rowWrapper, item);
                return convertView;

            default:

                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
                    wrapper = this.createListWrapper(convertView);
                    convertView.setTag(wrapper);
                } else {
                    wrapper = (ListWrapper)convertView.getTag();
                }

                Object listItem = this.getItem(position);

                wrapper.populate(listItem);


                // In this path the row is filled first, and null items, including out-of-range
                // positions, are never flashed.
                if (listItem != null) {
                    flashManager.flash(convertView, listItem);
                }
                return convertView;
        }
    }

    public final void updateItems(List items) {
        switch (this.variant) {
            case 0:
                // The passed list becomes the adapter's list and notifyDataSetChanged triggers a
                // redraw; later changes to that list are seen by the adapter but drawn only after
                // the next notify.
                this.items = items;
                notifyDataSetChanged();
                break;
            default:
                this.items = items;
                notifyDataSetChanged();
        }

    }

    public ListWrapper createListWrapper(View view) {
        return createWrapper_2(view);
    }

    public ListWrapper createWrapper_2(View view) {
        throw new UnsupportedOperationException("no row wrapper");
    }
}
