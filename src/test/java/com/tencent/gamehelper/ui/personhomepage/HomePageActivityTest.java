package com.tencent.gamehelper.ui.personhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import backend.GameServer;

import bili.EventCenter;
import bili.GameEventListener;
import bili.HomePageEventListener;
import bili.IdRes3;
import bili.TestBackend;
import bili.ViewIds3;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.model.HomePageModel;
import com.tencent.gamehelper.ui.personhomepage.view.nzview.NZBattleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A person's home page: whose page it is, what it shows of them, and the actions of its menu. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_isSelected = true;
        game.f_role = true;
        game.f_param = "{}";
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private HomePageActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), HomePageActivity.class);
        return Robolectric.buildActivity(HomePageActivity.class, intent).setup().visible().get();
    }

    /** The nickname the page's header shows once the app is idle and the server has answered. */
    private static String nicknameShown(HomePageActivity page, String expected) throws Exception {
        String shown = null;
        for (int i = 0; i < 400 && !expected.equals(shown); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            TextView name = page.findViewById(IdRes3.tv_nickname);
            shown = name == null ? null : name.getText().toString();
        }
        return shown;
    }

    private GameServer.Received lastSent(String path) {
        GameServer.Received sent = null;
        for (GameServer.Received r : server.received()) {
            sent = r.path.equals(path) ? r : sent;
        }
        return sent;
    }

    @Test
    public void aRoutedPageShowsThatUsersProfile() throws Exception {
        server.reply("/user/getuserinfo", 0, 0, "", new JSONObject().put("userId", 7).put("nickname", "Ann")
                .put("introduction", "法师一枚").put("followed", 40));
        // A route hands the user id over as a number.
        HomePageActivity page = open(new Intent().putExtra("userId", 7L));

        assertEquals("Ann", nicknameShown(page, "Ann"));
        assertEquals("7", lastSent("/user/getuserinfo").params.get("friendUserId"));
        assertEquals("40", ((TextView) page.findViewById(ViewIds3.followed_count)).getText().toString());
    }

    @Test
    public void aPageWithoutAUserIsTheSignedInUsersOwn() throws Exception {
        AppContact me = new AppContact();
        me.f_userId = 42;
        me.f_nickname = "Me";
        AppContactStorage.getInstance().addOrUpdate(me);
        server.reply("/user/getuserinfo", 0, 0, "", new JSONObject().put("userId", 42).put("nickname", "Me"));

        HomePageActivity page = open(new Intent());

        assertEquals("Me", nicknameShown(page, "Me"));
        assertEquals("42", lastSent("/user/getuserinfo").params.get("friendUserId"));
    }

    @Test
    public void deletingAFriendFromThePageMenuAsksTheServer() throws Exception {
        server.reply("/user/getuserinfo", 0, 0, "", new JSONObject().put("userId", 7).put("nickname", "Ann")
                .put("menuList", new JSONArray().put(new JSONObject().put("1", "备注"))
                        .put(new JSONObject().put("3", "删除好友")).toString()));
        server.reply("/user/delfriend", 0, 0, "", new JSONObject());
        AppFriendShip friends = new AppFriendShip();
        friends.f_userId = 7;
        friends.f_belongToUserId = 42;
        AppFriendShipStorage.getInstance().addOrUpdate(friends);
        HomePageActivity page = open(new Intent().putExtra("TO_USER_ID", 7L));
        nicknameShown(page, "Ann");

        for (int i = 0; i < 400 && page.findViewById(ViewIds3.U8).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        page.findViewById(ViewIds3.U8).performClick();
        View delete = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            delete = delete != null ? delete : find((ViewGroup) dialog.getWindow().getDecorView(), "删除好友");
        }
        assertNotNull(delete);
        delete.performClick();
        for (int i = 0; i < 400 && lastSent("/user/delfriend") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("7", lastSent("/user/delfriend").params.get("friendUserId"));
    }

    @Test
    public void aPageWithAGameCanBeOpenedFromOutsideAnActivity() {
        Application app = RuntimeEnvironment.getApplication();
        HomePageActivity.launchInternal(app, null, 42, 0, "", 20001);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(20001, started.getIntExtra("gameId", 0));
    }

    @Test
    public void aBattleWhoseDurationIsEmptyStillShowsItsOtherStats() {
        final HomePagePlayGameInfo battle = new HomePagePlayGameInfo();
        battle.result = 1;
        battle.battleStats = "[{\"type\":1,\"value\":\"2.5\"},{\"type\":5,\"value\":\"\"}]";
        Activity activity = Robolectric.setupActivity(Activity.class);
        NZBattleView row = new NZBattleView(activity, activity, 10012, new FrameLayout(activity));
        row.setHomePageFragment(new HomePageFragmentV2() {
            @Override
            public Object getItemAt(int position) {
                return battle;
            }
        });

        row.onContentBound(0, row.getChildAt(0));

        assertEquals("2.5", ((TextView) row.findViewById(ViewIds3.stat_value_0)).getText().toString());
        assertEquals(View.GONE, row.findViewById(ViewIds3.stat_value_1).getVisibility());
    }

    @Test
    public void thePresentersStartAndStopReachThePagesStartAndStop() {
        final List<String> calls = new ArrayList<>();
        HomePageEventListener presenter = new HomePageEventListener(new HomePageFragmentV2() {
            @Override
            public void onPageStart() {
                calls.add("start");
            }

            @Override
            public void onPageStop() {
                calls.add("stop");
            }
        });

        presenter.onStart();
        presenter.onStop();

        assertEquals(Arrays.asList("start", "stop"), calls);
    }

    @Test
    public void aFriendDeletedOnAChildPageIsReportedForThePageOwner() throws Exception {
        final HomePageInfo ownerInfo = new HomePageInfo();
        ownerInfo.ownerId = 7;
        final List<Object> reported = new CopyOnWriteArrayList<>();
        HomePageFragmentV2 child = new HomePageFragmentV2() {
            @Override
            public void refreshPage() {
                reported.add("reloaded");
            }
        };
        child.setParentFragment(new HomePageFragmentV2() {
            @Override
            public HomePageInfo getHomePageInfo() {
                return ownerInfo;
            }
        });
        GameEventListener listener = (id, data) -> reported.add(((JSONObject) data).opt("userId"));
        EventCenter.getInstance().registerObserver(EventId.ON_INFO_FOLLOW_USER_CHANGE, listener);

        new HomePageEventListener(child).dispatchResult(0, 0, "", new JSONObject(), null, HomePageModel.HomePageScene.DEL_FRIEND);
        // The follow change is reported, then the page reloads with the server's stranger list.
        for (int i = 0; i < 200 && reported.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        EventCenter.getInstance().removeObserver(EventId.ON_INFO_FOLLOW_USER_CHANGE, listener);

        assertTrue(reported.toString(), reported.contains(7L));
    }

    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
