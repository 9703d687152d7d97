package bili;

import android.content.Context;

/**
 * Gets one fix of the device's place for a screen that only needs the coordinates, through
 * LocationFinder: onLocated with latitude and longitude, or onFailed (no permission, no fix).
 */
public class LocationHelper {
    public interface Callback {
        void onLocated(double latitude, double longitude);

        void onFailed();
    }

    private final Context context;

    public LocationHelper(Context context) {
        this.context = context;
    }

    public void requestLocation(final Callback callback) {
        new LocationFinder(context).setCallback(new LocationCallback() {
            @Override
            public void onLocation(double lat, double lon) {
                if (callback != null) {
                    callback.onLocated(lat, lon);
                }
            }

            @Override
            public void onFailed(int errorCode, String errMsg) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        }).start();
    }
}
