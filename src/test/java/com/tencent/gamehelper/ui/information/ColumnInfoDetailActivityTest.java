package com.tencent.gamehelper.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import backend.GameServer;

import com.tencent.gamehelper.model.ColumnInfo;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** A column's page shows the column and lists its articles from the server. */
@RunWith(RobolectricTestRunner.class)
public class ColumnInfoDetailActivityTest {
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
    public void theColumnAndItsArticlesShow() throws Exception {
        server.reply("/game/infocolumndetail", 0, 0, "", new JSONObject("{\"columnId\":31,\"name\":\"攻略专栏\",\"author\":\"老王\",\"desc\":\"每周攻略\",\"subTotal\":\"121\",\"isSub\":1}"));
        server.reply("/game/listinfoofcolumn", 0, 0, "", new JSONObject("{\"totalPages\":1,\"currPage\":1,\"list\":["
                + "{\"iInfoId\":9401,\"sTitle\":\"打野入门\",\"dtReleaseTime\":\"2024-05-06 10:00:00\"},"
                + "{\"iInfoId\":9402,\"sTitle\":\"对线技巧\",\"dtReleaseTime\":\"2024-05-07 10:00:00\"}]}"));
        ColumnInfo column = new ColumnInfo();
        column.f_columnId = 31;
        column.f_name = "攻略专栏";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColumnInfoDetailActivity.class).putExtra("columninfo", column);
        ColumnInfoDetailActivity activity = Robolectric.buildActivity(ColumnInfoDetailActivity.class, intent).setup().visible().get();

        List<String> texts = Screens.textsOnceShown(activity, "对线技巧");
        assertTrue(texts.toString(), texts.contains("攻略专栏") && texts.contains("打野入门") && texts.contains("对线技巧"));
    }

    @Test
    public void aRecreatedPageHoldsOneList() {
        ColumnInfo column = new ColumnInfo();
        column.f_columnId = 31;
        column.f_name = "攻略专栏";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColumnInfoDetailActivity.class).putExtra("columninfo", column);
        ActivityController<ColumnInfoDetailActivity> page = Robolectric.buildActivity(ColumnInfoDetailActivity.class, intent).setup();

        page.recreate();
        long lists = page.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof InformationFragment).count();
        assertEquals(1, lists);
    }
}
