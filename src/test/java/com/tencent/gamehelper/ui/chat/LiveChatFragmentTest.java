package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import bili.IdRes4;
import bili.TestBackend;

import com.tencent.gamehelper.model.Contact;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A live match's room: the match that /game/getleagueinfo answers shows in the bar over the chat. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatFragmentTest extends TestBackend {
    @Test
    public void theMatchBarShowsTheTeamsAndScore() throws Exception {
        Contact group = new Contact();
        group.f_roleId = 880001L;
        group.f_roleName = "春季联赛直播";
        server.reply("/game/getlivegroupinfo", 0, 0, "", new JSONObject().put("groupId", 880001)
                .put("groupName", "春季联赛直播").put("groupType", 30001));
        server.reply("/game/getleagueinfo", 0, 0, "", new JSONObject().put("mId", 501).put("namea", "红队")
                .put("nameb", "蓝队").put("scorea", 1).put("scoreb", 0)
                .put("scheduleLike", new JSONObject().put("aTeamLike", 10).put("bTeamLike", 4)));
        ChatActivity activity = ChatTestRooms.enter(group, 5L, 6);
        waitFor("/game/getleagueinfo");

        TextView score = null;
        for (int i = 0; i < 400 && (score == null || !score.isShown()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            score = activity.findViewById(IdRes4.tv_score);
        }
        assertTrue(score != null && score.isShown());
        assertEquals("1:0", score.getText().toString());
        assertEquals("10", ((TextView) activity.findViewById(IdRes4.tv_left_count)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(IdRes4.tv_right_count)).getText().toString());
    }
}
