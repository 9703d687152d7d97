// Stand-in for the map SDK's CameraUpdateFactory (com.tencent.tencentmap.mapsdk.map), which is not
// available here.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.CameraPosition;

public class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
