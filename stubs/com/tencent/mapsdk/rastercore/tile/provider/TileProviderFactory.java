// Stand-in for the map SDK's TileProviderFactory (com.tencent.mapsdk.rastercore.tile.provider),
// which is not available here: makes the source of a tile layer of a kind. There is no tile
// server here, so the layer has no tiles to draw.
package com.tencent.mapsdk.rastercore.tile.provider;

import com.tencent.mapsdk.rastercore.map.MapDelegate;
import com.tencent.mapsdk.rastercore.tile.MapTile;

public class TileProviderFactory {

    /** Where the tiles of a layer come from. */
    public static final class TileProvider {
        private final MapTile.MapSource source;

        TileProvider(MapTile.MapSource source) {
            this.source = source;
        }
    }

    public static TileProvider create(MapDelegate map, MapTile.MapSource source) {
        return new TileProvider(source);
    }
}
