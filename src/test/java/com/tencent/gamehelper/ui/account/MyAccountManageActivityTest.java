package com.tencent.gamehelper.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.GameServer;

import bili.TestBackend;
import bili.ViewIds3;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.nz.wxapi.WXEntryActivity;
import com.tencent.gamehelper.ui.game.AccountGameRoleListActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Bound game accounts: each row shows an account beside its avatar and opens its roles; adding a
 * QQ account sends its QQ ticket, a WeChat account its sign-in code, for binding to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountManageActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication(), "42");
    }

    @After
    public void tearDown() {
        Tencent.setSignInAccount(null);
        WXAPIFactory.setSignInCode(null);
        server.close();
    }

    @Test
    public void aQqAccountIsBoundWithItsTicket() throws Exception {
        Tencent.setSignInAccount(new Tencent.Account("openid-9", "token-9", "7776000", "Alt", "https://img.example/9.png"));
        // Refused, so that no account is stored for the tests after this one: the page lists the
        // stored accounts first.
        server.reply("/user/addgameuin", 0, -1, "refused", new JSONObject());
        MyAccountManageActivity activity = Robolectric.buildActivity(MyAccountManageActivity.class).setup().get();

        activity.findViewById(ViewIds3.qq_bind).performClick();

        GameServer.Received bind = waitFor("/user/addgameuin");
        assertEquals("openid-9", bind.params.get("openid"));
        assertEquals("qqConnect", bind.params.get("loginType"));
    }

    @Test
    public void aWechatAccountIsBoundWithItsCode() throws Exception {
        // WeChat is installed, and its sign-in answers with this code.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        WXAPIFactory.setSignInCode("code-9");
        // Refused, so that no account is stored for the tests after this one.
        server.reply("/user/addgameuin", 0, -1, "refused", new JSONObject());
        MyAccountManageActivity activity = Robolectric.buildActivity(MyAccountManageActivity.class).setup().get();

        activity.findViewById(ViewIds3.wx_bind).performClick();
        // WeChat answers through the app's entry Activity, as on a device. The answer is built
        // here, as the WeChat API that ShareUtil keeps may hold an earlier test's application.
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "code-9";
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        answer.toBundle(bundle);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(bundle)).setup();

        GameServer.Received bind = waitFor("/user/addgameuin");
        assertEquals("code-9", bind.params.get("code"));
        assertEquals("wx", bind.params.get("loginType"));
    }

    @Test
    public void anAccountRowShowsItsNameBesideItsAvatarAndOpensItsRoles() throws Exception {
        server.reply("/user/alluin", 0, 0, "", new JSONArray().put(new JSONObject().put("gameId", 20001)
                .put("uin", "777").put("nickname", "Nick777").put("isLoginUin", 1).put("uinType", 1)));
        MyAccountManageActivity activity = Robolectric.buildActivity(MyAccountManageActivity.class).setup().visible().get();
        ListView accounts = activity.findViewById(ViewIds3.account_list);
        for (int i = 0; i < 400 && accounts.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View row = accounts.getChildAt(0);
        TextView name = row.findViewById(ViewIds3.roleName);
        View avatar = row.findViewById(ViewIds3.roleIcon);
        assertEquals("Nick777", name.getText().toString());
        // Side by side, on one line: the name starts right of the avatar and above its bottom.
        assertTrue(name.getLeft() + ((View) name.getParent()).getLeft() >= avatar.getRight());
        assertTrue(((View) name.getParent()).getTop() < avatar.getBottom());

        row.performClick();
        assertEquals(AccountGameRoleListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReloadedRoleListShowsEachRoleOnce() throws Exception {
        server.reply("/game/loadrolesbycommon", 0, 0, "", new JSONArray().put(new JSONObject()
                .put("gameInfo", new JSONObject().put("gameId", 20001).put("gameName", "GameM"))
                .put("roleList", new JSONArray().put(new JSONObject().put("roleId", 5001)
                        .put("roleName", "RoleA").put("roleText", new JSONArray())))));
        AccountGameRoleListActivity activity = Robolectric.buildActivity(AccountGameRoleListActivity.class,
                new Intent().putExtra("param_uin", "777")).setup().get();
        ListView roles = activity.findViewById(ViewIds3.role_list);
        // Game row, RoleA, the game's end row and the footer; a change of the two-zone roles loads
        // the list again.
        for (int i = 0; i < 400 && roles.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(4, roles.getAdapter().getCount());
        int sent = server.received().size();
        activity.eventProc(EventId.ON_COMMON_TWO_ROLE_CHANGE, null);
        for (int i = 0; i < 400 && server.received().size() == sent; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(4, roles.getAdapter().getCount());
    }

    private GameServer.Received waitFor(String path) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (GameServer.Received r : server.received()) {
                if (r.path.equals(path)) {
                    return r;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing sent to " + path);
    }
}
