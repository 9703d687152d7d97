package com.tencent.gamehelper.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import backend.GameServer;

import bili.IdRes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An article's page: a like is sent and counted, and the more menu collects the article. */
@RunWith(RobolectricTestRunner.class)
public class InformationDetailActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.start();
    }

    @After
    public void tearDown() {
        Screens.stop(server);
    }

    @Test
    public void aLikeIsCountedAndTheArticleIsCollected() throws Exception {
        server.reply("/game/infodetail", 0, 0, "", new JSONObject("{\"iInfoId\":9001,\"sTitle\":\"版本更新公告\","
                + "\"sContent\":\"<p>本次更新内容</p>\",\"iCmtAticleId\":\"a9001\",\"likes\":3,\"like\":0,\"isCollected\":0}"));
        server.reply("/user/addinfolike", 0, 0, "", new JSONObject());
        server.reply("/user/addcollection", 0, 0, "", new JSONObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class).putExtra("iInfoId", 9001L);
        InformationDetailActivity page = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().visible().get();
        Screens.textsOnceShown(page, "3");

        page.findViewById(IdRes.likeButton).performClick();
        assertEquals("1", Screens.sent(server, "/user/addinfolike").params.get("like"));
        assertTrue(Screens.textsOnceShown(page, "4").contains("4"));

        page.findViewById(IdRes.moreButton).performClick();
        TextView collect = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(IdRes.popupCollect);
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        assertEquals("9001", Screens.sent(server, "/user/addcollection").params.get("iInfoId"));
    }
}
