package com.tencent.gamehelper.ui.momentnew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import bili.IdRes2;

import com.tencent.gamehelper.ui.moment.MomentTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The label list of a game: each label the server lists shows in the grid. */
@RunWith(RobolectricTestRunner.class)
public class MomentAllLablistActivityTest extends MomentTestSupport {
    @Test
    public void eachListedLabelShowsInTheGrid() throws Exception {
        server.reply("/moment/getalltopiclabellist", 0, 0, "", new JSONObject().put("labelInfoList", new JSONArray()
                .put(new JSONObject().put("id", 1).put("name", "Rifles"))
                .put(new JSONObject().put("id", 2).put("name", "Pistols"))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentAllLablistActivity.class)
                .putExtra("ALL_LAB_INFO_GAMEID", 20001);

        MomentAllLablistActivity activity = Robolectric.buildActivity(MomentAllLablistActivity.class, intent).setup().visible().get();
        RecyclerView grid = activity.findViewById(IdRes2.recycler_view);
        MomentTestSupport.until(() -> grid.getAdapter().getItemCount() > 0);

        assertEquals(2, grid.getAdapter().getItemCount());
        assertNotNull(MomentTestSupport.withText(grid, "Pistols"));
        assertEquals(View.GONE, activity.findViewById(IdRes2.empty_view).getVisibility());
    }
}
