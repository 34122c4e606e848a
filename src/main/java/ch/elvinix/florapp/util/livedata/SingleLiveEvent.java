package ch.elvinix.florapp.util.livedata;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.work.impl.model.WorkTagDao_Impl$$ExternalSyntheticLambda1;

import ch.elvinix.florapp.ui.activity.map.MapActivity$sam$androidx_lifecycle_Observer$0;

import java.util.concurrent.atomic.AtomicBoolean;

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
        // Only warns; the extra observer is still registered.
        if (this.mActiveCount > 0) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }
        WorkTagDao_Impl$$ExternalSyntheticLambda1 pendingObserver = new WorkTagDao_Impl$$ExternalSyntheticLambda1(this, 24, observer);
        super.observe(owner, new MapActivity$sam$androidx_lifecycle_Observer$0(5, pendingObserver));
    }

    @Override
    public void setValue(Object value) {
        // The flag must be raised before super.setValue, which dispatches to active observers at
        // once on the calling thread. postValue also reaches here, since LiveData applies posted
        // values through setValue.
        this.pending.set(true);
        super.setValue(value);
    }

}
