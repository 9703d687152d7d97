package com.tencent.gamehelper.ui.momentnew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.GameServer;

import bili.IdRes2;
import bili.TestBackend;

import com.tencent.gamehelper.ui.moment.MomentTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** All label types of a game: a heading for each section the server lists, then its labels. */
@RunWith(RobolectricTestRunner.class)
public class MomentAllTypeLabActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication(), "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void eachSectionIsListedWithItsLabels() throws Exception {
        JSONArray labels = new JSONArray()
                .put(new JSONObject().put("id", 1).put("name", "Rifles"))
                .put(new JSONObject().put("id", 2).put("name", "Pistols"));
        server.reply("/moment/getalltypelabellist", 0, 0, "",
                new JSONArray().put(new JSONObject().put("title", "Weapons").put("list", labels)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentAllTypeLabActivity.class)
                .putExtra("ALL_LAB_INFO_GAMEID", 20001);

        MomentAllTypeLabActivity activity = Robolectric.buildActivity(MomentAllTypeLabActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(IdRes2.recycler_view);
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(3, list.getAdapter().getItemCount());
        // each label row shows its name
        assertNotNull(MomentTestSupport.withText(list, "Pistols"));
        assertEquals(View.GONE, activity.findViewById(IdRes2.empty_view).getVisibility());
    }
}
