// Stand-in for the map SDK's CameraUpdate (com.tencent.tencentmap.mapsdk.map), which is not
// available here: where to move the map's camera.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
