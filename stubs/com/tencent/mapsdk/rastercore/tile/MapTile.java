// Stand-in for the map SDK's MapTile (com.tencent.mapsdk.rastercore.tile), which is not available
// here: which kind of tiles a layer shows.
package com.tencent.mapsdk.rastercore.tile;

public class MapTile {
    public enum MapSource {
        TENCENT, SATELLITE, TRAFFIC, CUSTOMER
    }
}
