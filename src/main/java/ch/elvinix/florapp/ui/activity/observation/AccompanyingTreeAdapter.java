/*
 * A BaseAdapter subclass that passes both constructor ints straight to BaseAdapter. Its
 * createWrapper_2 wraps the given view in a HostAdapter$Wrapper with the fixed argument 3.
 */
package ch.elvinix.florapp.ui.activity.observation;

import android.view.View;

import ch.elvinix.florapp.ui.activity.hosts.HostAdapter$Wrapper;
import ch.elvinix.florapp.ui.common.adapter.BaseAdapter;
import ch.elvinix.florapp.ui.common.adapter.ListWrapper;

public final class AccompanyingTreeAdapter extends BaseAdapter {
	public AccompanyingTreeAdapter(int firstValue, int secondValue) {
		super(firstValue, secondValue);
	}

	@Override // ch.elvinix.florapp.ui.common.adapter.BaseAdapter
	public final ListWrapper createWrapper_2(View view) {
		return new HostAdapter$Wrapper(view, 3);
	}
}
