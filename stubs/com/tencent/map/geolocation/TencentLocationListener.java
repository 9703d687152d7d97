// Stand-in for the location SDK's TencentLocationListener (com.tencent.map.geolocation), which is
// not available here: told of a location fix (error TencentLocation.ERROR_OK) or why there is none.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
