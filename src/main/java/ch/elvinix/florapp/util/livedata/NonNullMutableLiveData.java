/*
 * LiveData seeded with an initial value that getValue falls back to whenever the stored value is
 * null, so setting null reads back as the initial value.
 */
package ch.elvinix.florapp.util.livedata;

import androidx.lifecycle.MutableLiveData;

public final class NonNullMutableLiveData extends MutableLiveData {
    public final Object initialValue;

    public NonNullMutableLiveData(Object initialValue) {
        super(initialValue);
        this.initialValue = initialValue;
    }

    @Override
    public Object getValue() {
        Object value = super.getValue();
        if (value != null) {
            return value;
        } else {
            return this.initialValue;
        }
    }
}
