// Stand-in for Google Maps' TileOverlay: a tile layer the map keeps until it is removed; getTile asks
// its provider (the map would, for each tile it shows).
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {
    private final List<TileOverlay> owner;
    private final TileProvider tileProvider;
    private float transparency;

    public TileOverlay(List<TileOverlay> owner, TileOverlayOptions options) {
        this.owner = owner;
        tileProvider = options.tileProvider;
        transparency = options.transparency;
        owner.add(this);
    }

    public void remove() {
        owner.remove(this);
    }

    public Tile getTile(int x, int y, int zoom) {
        return tileProvider.getTile(x, y, zoom);
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }
}
