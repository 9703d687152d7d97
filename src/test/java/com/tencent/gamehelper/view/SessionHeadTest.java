package com.tencent.gamehelper.view;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import bili.IdRes4;
import bili.TestBackend;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message tab's head: each entry's count comes from /game/getnotifyhistory, over 99 shows ···, 0 hides. */
@RunWith(RobolectricTestRunner.class)
public class SessionHeadTest extends TestBackend {
    @Test
    public void countsFromTheServerShowBesideTheirEntries() throws Exception {
        server.reply("/game/getnotifyhistory", 0, 0, "", new JSONObject()
                .put("followNum", 2).put("commentNum", 0).put("likeNum", 120).put("atNum", 1));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SessionHead head = new SessionHead(activity);
        activity.setContentView(head);
        head.requestNotifyHistory();
        TextView follow = head.findViewById(IdRes4.followCountText);
        for (int i = 0; i < 400 && !"2".equals(follow.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals(View.GONE, head.findViewById(IdRes4.commentCountText).getVisibility());
        assertEquals("···", ((TextView) head.findViewById(IdRes4.likeCountText)).getText().toString());
        assertEquals("1", ((TextView) head.findViewById(IdRes4.atCountText)).getText().toString());
        head.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(true, follow.getMeasuredWidth() > 0);
    }
}
