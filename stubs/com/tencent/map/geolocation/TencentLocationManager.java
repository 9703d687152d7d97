// Stand-in for the location SDK's TencentLocationManager (com.tencent.map.geolocation), which is
// not available here. There is no location service: a request is answered, on the given looper,
// with the location a run gave to setLocation, or with ERROR_NETWORK when none was given. Nothing
// is answered before the user has agreed to the privacy terms (setUserAgreePrivacy).
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TencentLocationManager {
    public static final int ERROR_PRIVACY_NOT_AGREED = 3;

    private static TencentLocationManager instance;
    private static volatile boolean userAgreePrivacy;
    private static volatile TencentLocation location;

    private final Set<TencentLocationListener> listeners = new CopyOnWriteArraySet<>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    /** The location requests are answered with; null: there is none. */
    public static void setLocation(TencentLocation given) {
        location = given;
    }

    /** 0 when the request is taken, ERROR_PRIVACY_NOT_AGREED otherwise. */
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener,
            Looper looper) {
        if (!userAgreePrivacy) {
            return ERROR_PRIVACY_NOT_AGREED;
        }
        listeners.add(listener);
        new Handler(looper == null ? Looper.getMainLooper() : looper).post(() -> {
            if (!listeners.remove(listener)) {
                return;
            }
            TencentLocation fix = location;
            if (fix != null) {
                listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
            } else {
                listener.onLocationChanged(null, TencentLocation.ERROR_NETWORK, "no location available");
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }
}
