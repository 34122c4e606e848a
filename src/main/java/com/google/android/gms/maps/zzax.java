/*
 * Manages a map fragment's delegate: it waits until an activity and a listener are present,
 * creates the delegate, and replays map callbacks queued before then. The second constructor sets
 * up that state; the first only stores eight views in the same fields. zaf queues a state object
 * and merges the saved bundle, then calls zzc. zzc creates the delegate, passes it to the
 * listener's onDelegateCreated, then hands each queued callback to getMapAsync on zaa. zae trims
 * the state queue from its tail.
 */
package com.google.android.gms.maps;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.room.util.DBUtil$$ExternalSyntheticBUOutline0;

import ch.elvinix.florapp.ui.activity.map.MapActivity$$ExternalSyntheticLambda0;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.zah;
import com.google.android.gms.maps.internal.zzcc;
import com.google.android.gms.maps.internal.zzk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import kotlin.text.MatcherMatchResult;

public final class zzax {
    public Object zaa;
    public Object zab;
    public Object zac;
    public final Object zad;
    public Object zza;
    public final Object zzb;
    public KeyEvent.Callback zzc;
    public final Object zzd;

    // Creates the map delegate once an activity and a listener are present, then passes on the queued map callbacks.
    public final void zzc() {
        Activity activity = (Activity) this.zzc;
        // Returns early unless an activity and a listener are set and no delegate exists yet, so
        // calls made after creation do nothing.
        if (activity == null || this.zza == null || this.zaa != null) {
            return;
        }
        // If Play services is unavailable, that exception is dropped and the callbacks stay queued
        // in zzd.
        try {
            MapsInitializer.initialize_2(activity);
            // The delegate is built from the activity wrapped in an ObjectWrapper; a null result
            // skips both the listener and the replay.
            zzk fragmentDelegate = zzcc.zza((Activity) this.zzc).zzf(new ObjectWrapper((Activity) this.zzc));
            if (fragmentDelegate != null) {
                ((com.google.android.gms.tasks.zza) this.zza).onDelegateCreated(new MatcherMatchResult((SupportMapFragment) this.zzb, fragmentDelegate));
                ArrayList pendingCallbacks = (ArrayList) this.zzd;
                Iterator it = pendingCallbacks.iterator();
                while (it.hasNext()) {
                    ((MatcherMatchResult) this.zaa).getMapAsync((MapActivity$$ExternalSyntheticLambda0) it.next());
                }
                // Clearing after the loop keeps the same callbacks from being handed over a second
                // time.
                pendingCallbacks.clear();
            }
        } catch (RemoteException e) {
            DBUtil$$ExternalSyntheticBUOutline0.m(e);
        } catch (GooglePlayServicesNotAvailableException unused) {
        }
    }

    public final void zaf(Bundle bundle, zah state) {
        // With a delegate already present, the state runs at once through zab() and is not queued.
        if (this.zaa != null) {
            state.zab();
            return;
        }
        if (this.zac == null) {
            this.zac = new LinkedList();
        }
        ((LinkedList) this.zac).add(state);
        if (bundle != null) {
            Object obj = this.zab;
            if (obj == null) {
                // The first bundle is cloned so later changes to the caller's bundle don't reach
                // the saved one; later bundles are merged with putAll, and newer keys overwrite
                // older ones.
                this.zab = (Bundle) bundle.clone();
            } else {
                ((Bundle) obj).putAll(bundle);
            }
        }
        // The listener is set before zzc runs, so the delegate is created now if the activity is
        // already known.
        this.zza = (com.google.android.gms.tasks.zza) this.zad;
        zzc();
    }

    /**
     * Pops entries from the tail while their zaa() is at least i. For example, values 1, 2, 4 with
     * i = 2 leave only 1. It expects zac to exist already, as zaf creates it.
     */
    public final void zae(int i) {
        while (!((LinkedList) this.zac).isEmpty() && ((zah) ((LinkedList) this.zac).getLast()).zaa() >= i) {
            ((LinkedList) this.zac).removeLast();
        }
    }

    public zzax(View view, TextView textView, TextView textView2, View view2, View view3, View view4, TextView textView3, View view5) {
        this.zaa = view;
        this.zab = textView;
        this.zac = textView2;
        this.zad = view2;
        this.zza = view3;
        this.zzb = view4;
        this.zzc = textView3;
        this.zzd = view5;
    }

    /**
     * Fragment-backed setup: zad holds a listener that refers back to this object, zzd holds the
     * pending map callbacks, and zzb holds the fragment.
     */
    public zzax(SupportMapFragment supportMapFragment) {
        this.zad = new com.google.android.gms.tasks.zza(12, this);
        this.zzd = new ArrayList();
        this.zzb = supportMapFragment;
    }
}
