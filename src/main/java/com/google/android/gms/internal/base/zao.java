/*
 * Registers a broadcast receiver: from API 33 on, it uses the registerReceiver overload that takes
 * flags, passing 2, and older releases use the two-argument form.
 */
package com.google.android.gms.internal.base;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.google.android.gms.common.api.internal.zabx;

import kotlin.math.MathKt;

public abstract class zao extends MathKt {
    public static void zaa(Context context, zabx broadcastReceiver, IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(broadcastReceiver, intentFilter, Build.VERSION.SDK_INT >= 33 ? 2 : 0);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter);
        }
    }
}
