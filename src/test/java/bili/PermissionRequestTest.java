package bili;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    private final List<String> answers = new ArrayList<>();

    private void ask(FragmentActivity activity) {
        new PermissionRequest(activity).request(new String[]{Manifest.permission.CAMERA}, false, null,
                () -> {
                    answers.add("granted");
                    return kotlin.Unit.INSTANCE;
                },
                askAgain -> {
                    answers.add("denied " + askAgain);
                    return kotlin.Unit.INSTANCE;
                });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedPermissionIsReportedWithoutAsking() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        ask(activity);

        assertEquals(1, answers.size());
        assertEquals("granted", answers.get(0));
    }

    @Test
    public void refusalIsReportedFromTheSystemsAnswer() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        ask(activity);
        // The system asked the user; the user refuses.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(1, answers.size());
        assertEquals("denied false", answers.get(0));
    }
}
