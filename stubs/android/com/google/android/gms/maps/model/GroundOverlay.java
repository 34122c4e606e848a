// Stand-in for Google Maps' GroundOverlay: an image on the ground the map keeps until it is removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {
    private final List<GroundOverlay> owner;
    private final BitmapDescriptor image;
    private LatLng position;
    private float width;
    private float height;
    private final LatLngBounds bounds;
    private final boolean clickable;
    private boolean visible;
    private float bearing;
    private Object tag;

    public GroundOverlay(List<GroundOverlay> owner, GroundOverlayOptions options) {
        if (options.image == null || (options.position == null && options.bounds == null)) {
            throw new IllegalArgumentException("an overlay needs an image and a position or bounds");
        }
        this.owner = owner;
        image = options.image;
        position = options.bounds != null ? options.bounds.getCenter() : options.position;
        width = options.width;
        height = options.height;
        // Null when placed by position and unmoved by setPosition; Maps computes bounds from the
        // current position and size.
        bounds = options.bounds;
        clickable = options.clickable;
        visible = options.visible;
        owner.add(this);
    }

    public void remove() {
        owner.remove(this);
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * Only the width changes; Maps scales the height to keep the image's aspect ratio.
     */
    public void setDimensions(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
