// Stand-in for the location SDK's TencentLocation (com.tencent.map.geolocation), which is not
// available here: a location fix, with its address and the places near it.
package com.tencent.map.geolocation;

import java.util.List;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;
    int ERROR_BAD_JSON = 2;
    int ERROR_WGS84 = 4;
    int ERROR_UNKNOWN = 404;

    double getLatitude();

    double getLongitude();

    String getNation();

    String getProvince();

    String getCity();

    String getDistrict();

    String getStreet();

    /** The administrative code of the place. */
    String getCityCode();

    List<TencentPoi> getPoiList();
}
