package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import bili.IdRes2;

import com.tencent.gamehelper.model.FeedRightBean;
import com.tencent.gamehelper.storage.FeedRightStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** One tag's moments on their own page; a moment admin (right 19 of the menus' whiteList) marks one as essence from its menu. */
@RunWith(RobolectricTestRunner.class)
public class FocusMomentActivityTest extends MomentTestSupport {
    @Test
    public void anAdminMarksAMomentAsEssence() throws Exception {
        FeedRightStorage.getInstance().addOrUpdate(FeedRightBean.parse(new JSONObject().put("whiteList", new JSONArray().put(19))));
        server.reply("/moment/squaretagmoments", 0, 0, "", new JSONObject().put("hasMore", 0).put("list", new JSONArray()
                .put(MomentTestSupport.moment(201, 10004, "Carol", "新地图不错"))
                .put(MomentTestSupport.moment(202, 10005, "Dave", "求组队"))));
        server.reply("/moment/setessence", 0, 0, "", new JSONObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FocusMomentActivity.class)
                .putExtra("lobbyParam", new JSONObject().put("tagId", "1").put("tagName", "热门").put("tagType", 1).toString());

        FocusMomentActivity activity = Robolectric.buildActivity(FocusMomentActivity.class, intent).setup().visible().get();
        View page = activity.getWindow().getDecorView();
        MomentTestSupport.until(() -> MomentTestSupport.withText(page, "求组队") != null);
        page.findViewById(IdRes2.y2).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        MomentTestSupport.withText(menu.getWindow().getDecorView(), "加精").performClick();
        MomentTestSupport.until(() -> MomentTestSupport.request(server, "/moment/setessence") != null);

        assertEquals("201", MomentTestSupport.request(server, "/moment/setessence").get("momentId"));
    }

    @Test
    public void theTagPageIsNotDuplicatedAfterRecreation() throws Exception {
        server.reply("/moment/squaretagmoments", 0, 0, "", new JSONObject().put("hasMore", 0).put("list", new JSONArray()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FocusMomentActivity.class)
                .putExtra("lobbyParam", new JSONObject().put("tagId", "1").put("tagName", "热门").put("tagType", 1).toString());
        ActivityController<FocusMomentActivity> controller = Robolectric.buildActivity(FocusMomentActivity.class, intent).setup();

        controller.recreate();

        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
