package bili;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * Asks once for the device's place and tells the callback on the main thread. The last fix found
 * is kept in lastLatitude/lastLongitude (null until one is found) for screens that start from it;
 * the finder keeps the address of its own last fix.
 */
public class LocationFinder implements TencentLocationListener {
    public static Double lastLatitude;
    public static Double lastLongitude;

    private final Context context;
    private LocationCallback callback;
    private String nation;
    private String province;
    private String city;
    private String district;
    private String street;
    private String adCode;

    public LocationFinder(Context context) {
        this.context = context.getApplicationContext();
    }

    public LocationFinder setCallback(LocationCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Without the location permission, or when the request is refused, the callback fails at once. */
    public void start() {
        if (!PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (callback != null) {
                callback.onFailed(-1, "no location permission");
            }
            return;
        }
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_GEO);
        int ret = TencentLocationManager.getInstance(context).requestSingleFreshLocation(request, this, Looper.getMainLooper());
        if (ret != 0 && callback != null) {
            callback.onFailed(ret, "location request refused");
        }
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        if (error != TencentLocation.ERROR_OK || location == null) {
            if (callback != null) {
                callback.onFailed(error, reason);
            }
            return;
        }
        lastLatitude = location.getLatitude();
        lastLongitude = location.getLongitude();
        nation = location.getNation();
        province = location.getProvince();
        city = location.getCity();
        district = location.getDistrict();
        street = location.getStreet();
        adCode = location.getCityCode();
        if (callback != null) {
            callback.onLocation(location.getLatitude(), location.getLongitude());
        }
    }

    /** The address parts of the last fix this finder found; null before one. */
    public String getNation() {
        return nation;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAdCode() {
        return adCode;
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }
}
