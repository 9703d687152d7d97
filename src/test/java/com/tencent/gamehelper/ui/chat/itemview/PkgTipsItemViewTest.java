package com.tencent.gamehelper.ui.chat.itemview;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import bili.ChatItem;
import bili.IdRes4;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.ui.moment.MomentTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tip a grab leaves in a group chat names the grabber first, then the packet's owner. */
@RunWith(RobolectricTestRunner.class)
public class PkgTipsItemViewTest extends MomentTestSupport {
    @Test
    public void grabbingKaisPacketReadsYouGotKais() throws Exception {
        MsgInfo msg = new MsgInfo();
        msg.f_msgType = 0;
        msg.f_groupId = 8001L;
        msg.f_gameId = 20001;
        msg.f_fromRoleId = 5001L;
        msg.f_toRoleId = 7001L;
        msg.f_fromRoleName = "RoleA";
        msg.f_emojiLinks = new JSONArray().put(new JSONArray().put(0).put(0).put(0)
                .put(new JSONObject().put("senderName", "KaiRole").put("isReceived", true).toString())).toString();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        PkgTipsItemView tip = new PkgTipsItemView(activity);
        tip.bind(new ChatItem(msg, 5001L), null, AccountMgr.getInstance().getCurrentRole(), null, null, null);

        String who = ((TextView) tip.findViewById(IdRes4.tvWho)).getText().toString();
        assertTrue(who, who.startsWith("你领取了KaiRole的"));
    }
}
