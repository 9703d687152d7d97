// Stand-in for the map SDK's TileOverlay (com.tencent.mapsdk.rastercore.overlay.tile), which is not
// available here: a tile layer on the map, until it is removed.
package com.tencent.mapsdk.rastercore.overlay.tile;

import com.tencent.mapsdk.raster.model.TileOverlayOptions;

import java.util.List;

public class TileOverlay {
    private final List<TileOverlay> layers;
    private final TileOverlayOptions options;

    public TileOverlay(List<TileOverlay> layers, TileOverlayOptions options) {
        this.layers = layers;
        this.options = options;
        layers.add(this);
    }

    public void remove() {
        layers.remove(this);
    }
}
