// Stand-in for the map SDK's TileOverlayOptions (com.tencent.mapsdk.raster.model), which is not
// available here: a layer of tiles over the map, where its tiles come from and how it is drawn.
package com.tencent.mapsdk.raster.model;

import com.tencent.mapsdk.rastercore.tile.provider.TileProviderFactory;

public class TileOverlayOptions {
    private TileProviderFactory.TileProvider tileProvider;
    private boolean diskCacheEnabled = true;
    private boolean visible = true;
    private float zIndex;

    public TileOverlayOptions tileProvider(TileProviderFactory.TileProvider provider) {
        tileProvider = provider;
        return this;
    }

    public TileOverlayOptions diskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public TileOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
