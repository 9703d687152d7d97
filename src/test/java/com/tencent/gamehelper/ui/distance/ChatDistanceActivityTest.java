package com.tencent.gamehelper.ui.distance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import bili.TestBackend;

import com.tencent.gamehelper.storage.AppContactStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shared location opens the distance page, which asks the server and shows the partner's distance. */
@RunWith(RobolectricTestRunner.class)
public class ChatDistanceActivityTest extends TestBackend {
    @Test
    public void theDistancePageShowsThePartnerAndTheDistanceTheServerReports() throws Exception {
        AppContactStorage.getInstance().addOrUpdate(contact(42L, "Me"));
        server.reply("/user/distance", 0, 0, "", new JSONObject().put("sendUserId", 77).put("time", 1700000400)
                .put("list", new JSONArray()
                        .put(new JSONObject().put("userId", 77).put("nickname", "Bea").put("distStr", "0km").put("dist", 0))
                        .put(new JSONObject().put("userId", 42).put("nickname", "Me").put("distStr", "1.2km").put("dist", 1200))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDistanceActivity.class)
                .putExtra("KEY_USERID", "42").putExtra("KEY_KEY", "dk1")
                .putExtra("KEY_LONGITUDE", 114.06).putExtra("KEY_LATITUDE", 22.54);
        ChatDistanceActivity activity = Robolectric.buildActivity(ChatDistanceActivity.class, intent).setup().get();

        TextView distance = activity.findViewById(com.tencent.gamehelper.nz.R.id.single_distance);
        for (int i = 0; i < 400 && !"1.2km".contentEquals(distance.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("1.2km", distance.getText().toString());
        assertEquals("Bea", ((TextView) activity.findViewById(com.tencent.gamehelper.nz.R.id.single_other_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(com.tencent.gamehelper.nz.R.id.single_layout).getVisibility());
    }
}
