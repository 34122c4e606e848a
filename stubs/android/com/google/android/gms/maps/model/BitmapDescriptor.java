// Stand-in for Google Maps' BitmapDescriptor: what a marker or overlay would show (a default pin of a
// hue, a bitmap or an image file); nothing is drawn.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    public final float hue;
    public final Bitmap bitmap;
    public final String path;

    BitmapDescriptor(float hue, Bitmap bitmap, String path) {
        this.hue = hue;
        this.bitmap = bitmap;
        this.path = path;
    }
}
