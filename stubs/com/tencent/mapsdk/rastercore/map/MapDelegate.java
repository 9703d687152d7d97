// Stand-in for the map SDK's MapDelegate (com.tencent.mapsdk.rastercore.map), which is not
// available here: the engine of a map, holding its tile layers; refresh runs the redraw it was
// made with. There are no map tiles here to draw.
package com.tencent.mapsdk.rastercore.map;

import com.tencent.mapsdk.raster.model.TileOverlayOptions;
import com.tencent.mapsdk.rastercore.overlay.tile.TileOverlay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapDelegate {

    /** The tile layers over the map. */
    public static final class OverlayManager {
        private final List<TileOverlay> layers = new CopyOnWriteArrayList<>();

        public TileOverlay addTileOverlay(TileOverlayOptions options) {
            return new TileOverlay(layers, options);
        }
    }

    private final Runnable redraw;
    private final OverlayManager overlayManager = new OverlayManager();

    public MapDelegate(Runnable redraw) {
        this.redraw = redraw;
    }

    public OverlayManager getOverlayManager() {
        return overlayManager;
    }

    public void refresh(boolean clearCache, boolean force) {
        redraw.run();
    }
}
