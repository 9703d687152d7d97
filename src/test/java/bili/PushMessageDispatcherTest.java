package bili;

import static org.junit.Assert.assertEquals;

import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chat or official message that the IM service hands in is stored and listed as its session's last message. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageDispatcherTest extends TestBackend {
    @Test
    public void anIncomingChatMessageBecomesItsSessionsLastUnreadMessage() throws Exception {
        AppContactStorage.getInstance().addOrUpdate(contact(42L, "Me"));
        AppContactStorage.getInstance().addOrUpdate(contact(77L, "Ann"));
        JSONObject message = new JSONObject().put("c2c", 1).put("type", "text").put("message", "hello")
                .put("fUserId", 77).put("toUserId", 42).put("messageId", 9001).put("time", 1700000100)
                .put("gameId", 20001);

        new PushMessageDispatcher().handleImMessage(new JSONObject().put("action", "chatMessage")
                .put("gameId", 20001).put("param", new JSONArray().put(message)).toString());

        Session session = SessionMgr.getInstance().getSession(1, 77L, 42L);
        assertEquals("hello", session.f_msgContent);
        assertEquals(1700000100L, session.f_lastMsgUpdateTime);
        assertEquals(1, session.f_newMsg);
    }

    @Test
    public void anOfficialAccountsMessageBecomesItsSessionsLastMessage() throws Exception {
        AppContactStorage.getInstance().addOrUpdate(contact(42L, "Me"));
        OfficialAccountsItem account = new OfficialAccountsItem();
        account.f_accountId = 3001;
        account.f_gameId = 20001;
        account.f_name = "News";
        account.f_follow = 1;
        OfficialAccountsStorage.getInstance().addOrUpdate(account);
        JSONObject message = new JSONObject().put("accountId", 3001).put("userId", 42).put("type", "text")
                .put("message", "Season update").put("messageId", 7001).put("time", 1700000300);

        new PushMessageDispatcher().handleImMessage(new JSONObject().put("action", "offMessage")
                .put("gameId", 20001).put("param", new JSONArray().put(message)).toString());

        Session session = SessionMgr.getInstance().getSession(3, 3001L, 42L);
        assertEquals("Season update", session.f_msgContent);
    }
}
