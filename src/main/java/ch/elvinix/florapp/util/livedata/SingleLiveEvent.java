/*
 * LiveData for one-shot events: setValue raises an atomic pending flag, and the wrapper around
 * each observer delivers only if it clears that flag first. A value is therefore handed out at
 * most once, even when an observer is attached again later.
 */
package ch.elvinix.florapp.util.livedata;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import ch.elvinix.florapp.ui.activity.map.MapActivityObserver;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

public final class SingleLiveEvent extends MutableLiveData {
    public static final String TAG;
    public final AtomicBoolean pending;

    static {
        TAG = Reflection.getOrCreateKotlinClass(SingleLiveEvent.class).getSimpleName();
    }

    public SingleLiveEvent() {
        this.pending = new AtomicBoolean(false);
    }

    @Override
    public void observe(LifecycleOwner owner, Observer observer) {
        // With several observers, only the first wrapper to win compareAndSet sees a value; the
        // others skip it silently.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }
        // Each value set reaches the observer once: the pending flag is taken on delivery.
        Function1<Object, Unit> pendingObserver = value -> {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value);
            }
            return Unit.INSTANCE;
        };
        super.observe(owner, new MapActivityObserver<>(pendingObserver));
    }

    @Override
    public void setValue(Object value) {
        // The flag must be raised before super.setValue, because LiveData dispatches to active
        // observers inside that call; in the reverse order they would find the flag false and drop
        // the value.
        this.pending.set(true);
        super.setValue(value);
    }

}
