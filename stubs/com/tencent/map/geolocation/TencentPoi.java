// Stand-in for the location SDK's TencentPoi (com.tencent.map.geolocation), which is not available
// here: a named place near a location.
package com.tencent.map.geolocation;

public interface TencentPoi {
    String getName();

    String getAddress();

    double getLatitude();

    double getLongitude();
}
