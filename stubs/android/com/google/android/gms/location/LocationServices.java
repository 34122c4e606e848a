// Stand-in for Google Play services' fused location (a device service that can't be had here):
// the members the app calls, fed by Android's LocationManager (which Robolectric lets a test set).
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context.getApplicationContext());
    }
}
