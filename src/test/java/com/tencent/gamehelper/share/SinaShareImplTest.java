package com.tencent.gamehelper.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import bili.ConnectionCallback;

import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.view.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Weibo sharing, which the app loads by name: a link goes to the Weibo SDK, its answer to the share callback. */
@RunWith(RobolectricTestRunner.class)
public class SinaShareImplTest {

    @Test
    public void aLinkGoesToWeiboAndItsAnswerReachesTheShareCallback() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShareUtil.getInstance().initSinaShare(activity);
        ShareUtil.getInstance().shareLinkToWeibo(activity, "周末活动", "一起来玩", "https://act.qq.com/a.html", "", false);
        assertTrue(ShadowLog.getLogsForTag("Weibo").get(0).msg.contains("https://act.qq.com/a.html"));

        List<String> heard = new ArrayList<>();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.setShareCallback(new ConnectionCallback() {
            @Override
            public void onConnected() {
                heard.add("cancelled");
            }

            @Override
            public void onMessage(String text) {
                heard.add("failed " + text);
            }

            @Override
            public void onDisconnected() {
                heard.add("done");
            }
        });
        dialog.onShareResult(0, 0, new Intent().putExtra("_weibo_resp_errcode", 0));
        dialog.onShareResult(0, 0, new Intent().putExtra("_weibo_resp_errcode", 1));
        dialog.onShareResult(0, 0, new Intent().putExtra("_weibo_resp_errcode", 2).putExtra("_weibo_resp_errstr", "no network"));

        assertEquals("[done, cancelled, failed no network]", heard.toString());
    }
}
