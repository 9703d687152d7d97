package com.tencent.mna.ztsdk.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tencent.mna.ztsdk.api.DownloadItem;
import com.tencent.mna.ztsdk.api.ZTSDKApiForDownload;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The download page lists the SDK's tasks by state, and a paused task can be resumed from its row. */
@RunWith(RobolectricTestRunner.class)
public class DownloadResultActivityTest {
    private DownloadItem task;

    @After
    public void tearDown() {
        ZTSDKApiForDownload.deleteTask(task.getDownloadID(), null, false);
    }

    @Test
    public void aPausedTaskIsListedAsDownloadingAndCanBeResumed() {
        task = new DownloadItem();
        task.setDownloadURL("http://download.test/game.apk");
        task.setDownloadTitle("Game");
        task.setActionKey("game_key");
        task.setExtraInfo("from_test");
        ZTSDKApiForDownload.addTask(task, null);
        ZTSDKApiForDownload.pauseTask(task.getDownloadID(), null);

        DownloadResultActivity activity = Robolectric.buildActivity(DownloadResultActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = activity.findViewById(R.id.com_tencent_ztsdk_download_info_list);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(1));

        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("Game", ((TextView) row.findViewById(R.id.com_tencent_ztsdk_item_title)).getText().toString());
        TextView action = row.findViewById(R.id.com_tencent_ztsdk_btn_restart);
        assertEquals("继续", action.getText().toString());
        action.performClick();

        assertEquals(1, ZTSDKApiForDownload.getTaskByDownloadURL("http://download.test/game.apk").getStatus());
    }
}
