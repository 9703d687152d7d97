package bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A screen that shares the user's place (nearby friends, distance messages, web pages) gets the
 * device's coordinates, and hears of a failure when there is no fix or no permission.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    private final double[] located = new double[2];
    private final int[] failures = new int[1];
    private final LocationHelper.Callback callback = new LocationHelper.Callback() {
        @Override
        public void onLocated(double latitude, double longitude) {
            located[0] = latitude;
            located[1] = longitude;
        }

        @Override
        public void onFailed() {
            failures[0]++;
        }
    };

    @After
    public void tearDown() {
        TencentLocationManager.setLocation(null);
    }

    private Application appWithPermission() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TencentLocationManager.setUserAgreePrivacy(true);
        return app;
    }

    @Test
    public void theDevicesCoordinatesReachTheScreen() {
        Application app = appWithPermission();
        TencentLocationManager.setLocation(new ShenzhenFix());

        new LocationHelper(app).requestLocation(callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(22.5, located[0], 0);
        assertEquals(114.1, located[1], 0);
        assertEquals(0, failures[0]);
    }

    @Test
    public void withoutAFixTheScreenHearsOfTheFailure() {
        Application app = appWithPermission();

        new LocationHelper(app).requestLocation(callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, failures[0]);
        assertTrue(located[0] == 0 && located[1] == 0);
    }
}
