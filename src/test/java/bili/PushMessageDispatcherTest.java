package bili;

import static org.junit.Assert.assertEquals;

import com.tencent.android.tpush.TCloudPushMgr;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.storage.SessionStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
    public void twoMessagesTogetherLeaveTheNewerAsTheSessionsText() throws Exception {
        AppContactStorage.getInstance().addOrUpdate(contact(42L, "Me"));
        AppContactStorage.getInstance().addOrUpdate(contact(77L, "Ann"));
        JSONObject newer = new JSONObject().put("c2c", 1).put("type", "text").put("message", "newer")
                .put("fUserId", 77).put("toUserId", 42).put("messageId", 9002).put("time", 1700000200).put("gameId", 20001);
        JSONObject older = new JSONObject(newer.toString()).put("message", "older").put("messageId", 9001)
                .put("time", 1700000100);

        new PushMessageDispatcher().handleImMessage(new JSONObject().put("action", "chatMessage")
                .put("gameId", 20001).put("param", new JSONArray().put(newer).put(older)).toString());

        Session session = SessionMgr.getInstance().getSession(1, 77L, 42L);
        assertEquals("newer", session.f_msgContent);
        assertEquals(1700000200L, session.f_lastMsgUpdateTime);
    }

    @Test
    public void anOfficialAccountsMessageBecomesItsSessionsLastMessage() throws Exception {
        followNews();
        receiveOfficial("Season update", 7001);

        Session session = SessionMgr.getInstance().getSession(3, 3001L, 42L);
        assertEquals("Season update", session.f_msgContent);
        assertEquals(1, session.f_newMsg);
    }

    @Test
    public void anOfficialAccountsFirstMessageTakesTheWelcomesUnreadPlace() throws Exception {
        followNews();
        Session welcome = new Session();
        welcome.f_sessionType = 3;
        welcome.f_roleId = 3001;
        welcome.f_belongRoleId = 42;
        welcome.f_msgContent = "欢迎关注";
        welcome.f_newMsg = 1;
        SessionStorage.getInstance().addOrUpdate(welcome);

        receiveOfficial("Note 7001", 7001);
        receiveOfficial("Note 7002", 7002);

        Session session = SessionMgr.getInstance().getSession(3, 3001L, 42L);
        assertEquals("Note 7002", session.f_msgContent);
        assertEquals(2, session.f_newMsg);
    }

    @Test
    public void aFriendRequestBecomesTheReceivingRolesSystemMessageRow() throws Exception {
        Role mine = new Role();
        mine.f_roleId = 5001;
        mine.f_gameId = 20001;
        RoleStorage.getInstance().addOrUpdate(mine);
        Contact proposer = new Contact();
        proposer.f_roleId = 7003;
        proposer.f_roleName = "Carl";
        ContactStorage.getInstance().addOrUpdate(proposer);
        JSONObject request = new JSONObject().put("fromRoleId", 7003).put("toRoleId", 5001).put("gameId", 20001)
                .put("type", "sysMsg").put("message", "Carl 请求加你为好友").put("time", 1700000000)
                .put("links", new JSONArray().put(new JSONArray().put(6).put("").put("").put("{\"stype\":0,\"msgId\":\"s1\",\"requestId\":\"9001\"}")));

        new PushMessageDispatcher().handleImMessage(new JSONObject().put("action", "chatMessage")
                .put("gameId", 20001).put("param", new JSONArray().put(request)).toString());

        List<Session> rows = SessionMgr.getInstance().getRoleAndPlatformSession(mine, 20001);
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).f_sessionType);
        assertEquals(5001L, rows.get(0).f_belongRoleId);
        assertEquals(1, rows.get(0).f_newMsg);
    }

    @Test
    public void aMuteNoticeToTheCurrentRoleNamesItAsYouWhateverItsName() throws Exception {
        Role mine = new Role();
        mine.f_roleId = 5001;
        mine.f_gameId = 20001;
        mine.f_roleName = "(Ace)";
        RoleStorage.getInstance().addOrUpdate(mine);
        AccountMgr.getInstance().setCurrentRole(mine);
        JSONObject notice = new JSONObject().put("groupId", 900).put("fromRoleId", 7003).put("toRoleId", 5001)
                .put("gameId", 20001).put("type", "chatTip").put("message", "(Ace) 已被禁言").put("messageId", 9601)
                .put("time", 1700000000);

        new PushMessageDispatcher().handleImMessage(new JSONObject().put("action", "chatMessage")
                .put("gameId", 20001).put("param", new JSONArray().put(notice)).toString());

        List<MsgInfo> stored = MsgStorage.getInstance().getMsgListBySvrId(9601);
        assertEquals(1, stored.size());
        assertEquals("您 已被禁言", stored.get(0).f_content);
    }

    @Test
    public void aBattleNotificationReachesTheListenerAddedForIt() throws Exception {
        final List<String> heard = new ArrayList<>();
        PushMessageDispatcher dispatcher = new PushMessageDispatcher();
        dispatcher.addListener("battleNotify", new TCloudPushMgr.MessageListener() {
            @Override
            public void onEvent(int event, int errCode, String msg) {
            }

            @Override
            public void onGetMessage(String msg) {
                heard.add(msg);
            }
        });
        String message = new JSONObject().put("action", "battleNotify").put("gameId", 20001).toString();

        dispatcher.handleImMessage(message);

        assertEquals(Arrays.asList(message), heard);
    }

    /** The signed-in user 42 follows the official account 3001. */
    private static void followNews() {
        AppContactStorage.getInstance().addOrUpdate(contact(42L, "Me"));
        OfficialAccountsItem account = new OfficialAccountsItem();
        account.f_accountId = 3001;
        account.f_gameId = 20001;
        account.f_name = "News";
        account.f_follow = 1;
        OfficialAccountsStorage.getInstance().addOrUpdate(account);
    }

    private static void receiveOfficial(String text, int messageId) throws Exception {
        JSONObject message = new JSONObject().put("accountId", 3001).put("userId", 42).put("type", "text")
                .put("message", text).put("messageId", messageId).put("time", 1700000300 + messageId);
        new PushMessageDispatcher().handleImMessage(new JSONObject().put("action", "offMessage")
                .put("gameId", 20001).put("param", new JSONArray().put(message)).toString());
    }
}
