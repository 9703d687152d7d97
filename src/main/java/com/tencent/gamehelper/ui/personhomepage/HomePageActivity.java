/*
 * Shows one person's home page in a single fragment and provides the static entry points that
 * decide whether and how to open it. The launchers work out the target user and open the page only
 * for yourself, for a friend found in one of three contact sources, or when a function limit is
 * active. They pack user, role, tab and game id into the Intent; the vest-role launcher may first
 * fetch role data in the background. On create, the activity reads those extras, loads skin
 * resources, adds the fragment and sends a local broadcast so any other instance showing the same
 * user and game finishes. Fragment state is saved on pause and on instance save, restored later,
 * and passed along with activity results, while back presses go to the fragment first.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.NetEndListener;
import bili.AppContext;
import bili.AppHelper;
import bili.NumberParser;
import bili.GameIdMapping;
import bili.IdRes;
import bili.IntentUtils;
import bili.LayoutIds4;
import bili.MapUtil;
import bili.NetSceneQueue;
import bili.NumberUtil;
import bili.PlatformAccountInfo;
import bili.RoleInfoScene;
import bili.SkinManager;
import bili.StringRes;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SnsFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页页面
 */
public class HomePageActivity extends BaseActivity {

    /**
     * Set in setupPage to the same object as homePageFragment; while it is null, back presses use
     * the default activity behaviour.
     */
    private BackPressHandler backPressHandler;  // 处理返回事件
    private HomePageBaseFragment homePageFragment;

    /**
     * Also compared by finishReceiver against broadcasts from other instances; stays 0 when
     * neither the long nor the string extra yields a value.
     */
    private long toUserId;  // 需要查看的userId，即列表点击或其它方式跳转时带过来的userId
    /**
     * Read in onCreate before setupPage runs; values above 0 turn on skin work in onResume, finish
     * and onDestroy, and the value is part of the broadcast match key.
     */
    private int gameId;     // 保存页面跳转的的gameId

    // 保存的Fragment状态
    private Bundle savedFragmentState;


    /**
     * Fallback used when TO_USER_ID is absent: parses the string extra "userId" to a long; any
     * exception while reading or parsing is printed and leaves toUserId unchanged.
     */
    protected void loadUserIdFromIntent() {
        try {
            String userId = IntentUtils.getStringExtra(getIntent(), "userId");
            toUserId = NumberParser.toLong(userId);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The receiver is registered before the broadcast is sent, so this instance also receives its
     * own message; the hashCode carried in it lets finishReceiver ignore that copy and close only
     * other instances.
     */
    private void setupPage() {
        homePageFragment = new HomePageFragmentV2();
        backPressHandler = homePageFragment;
        // 从Intent获取userId
        toUserId = getIntent().getLongExtra("TO_USER_ID", 0L);
        if (toUserId == 0) { // 没有TO_USER_ID时读取userId参数
            loadUserIdFromIntent();
        }
        // commitAllowingStateLoss lets the add go through even if state was already saved; the
        // container id comes from the activity_container layout set in onCreate.
        getSupportFragmentManager().beginTransaction().add(IdRes.fragment_container, homePageFragment).commitAllowingStateLoss();

        //注册本地广播
        IntentFilter filter = new IntentFilter("com.tencent.gamehelper.ui.personhomepage.HomePageActivity");
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).registerReceiver(finishReceiver, filter);
        //发送一条广播
        Intent intent = new Intent();
        intent.setAction("com.tencent.gamehelper.ui.personhomepage.HomePageActivity");
        intent.putExtra("TO_USER_ID", toUserId);
        // gameId must already have been read in onCreate, or 0 would be broadcast and the match in
        // finishReceiver would use the wrong game.
        intent.putExtra("gameId", gameId);
        intent.putExtra("KEY_HASHCODE", this.hashCode());
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * 0 is the default when no gameId extra was passed, so skin handling only happens for an
     * explicit positive id.
     */
    private boolean isGameIdValid(){
        return gameId > 0;
    }

    public static void launchByUserId(Context context, long userId) {
        launchWithIntent(context, null, userId);
    }

    public static void launchWithRole(Context context, long userId, long roleId, String toTab) {
        launchWithTab(context, null, userId, roleId, toTab);
    }

    public static void launchWithIntent(Context context, Intent intent, long userId) {
        launchWithTab(context, intent, userId, 0L, "");
    }

    /**
     * Each public overload ends here; the defaults are roleId 0 and an empty tab, and gameId 0,
     * which makes launchInternal work out the game id itself.
     */
    public static void launchWithTab(Context context, Intent intent, long userId, long roleId, String toTab) {
        launchInternal(context, intent, userId, roleId, toTab, 0);
    }

    /**
     * Resolves the viewer's own id, applies the friendship gate, then either fills the Intent and
     * starts the activity or shows a toast; a null context does nothing.
     */
    public static void launchInternal(Context context, Intent intent, long userId, long roleId, String toTab, int gameId) {
        if (context == null) {
            return;
        }
        if (intent == null) {
            intent = new Intent(context, HomePageActivity.class);
        }
        // Stays -1 when there is no platform account or its userId is empty or not all digits, so
        // it cannot equal a normal positive user id.
        long myselfUserId = -1;
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformAccountInfo != null && !TextUtils.isEmpty(platformAccountInfo.userId) && TextUtils.isDigitsOnly(platformAccountInfo.userId)) {
            myselfUserId = NumberUtil.parseLong(platformAccountInfo.userId);
        }
        // 非新通用模式下，userId为0时查看自己
        if (!GameManager.isNewCommon() && userId == 0) {
            // Example: account userId "123" and userId 0 outside new common mode gives userId 123,
            // which equals myselfUserId, so the friend checks are skipped.
            userId = myselfUserId;
        }

        // Despite its name, 1 means start the activity and 0 means show the toast instead.
        int showToast = 1;// 1： 进入主页， 0: 显示提示
        // 自己的主页，或者是好友的主页才能进去
        if (myselfUserId != userId) {// 我可以查看我自己
            // When checkFunctionLimit(9) reports a limit, no friendship check is done and the page
            // opens.
            boolean functionLimited = RoleManager.getInstance().checkFunctionLimit(9);
            Role role = AccountMgr.getInstance().getCurrentRole();
            if (functionLimited) {
                // 功能受限时不校验好友关系
                showToast = 1;
            } else {
                int x = 0;
                int y = 0;
                int h = 0;

                // First source: app friends of the viewer; a match counts only when f_isInteract
                // is 1.
                List<AppContact> appContactList = AppContactManager.getInstance().getAppFriendsByUserId(myselfUserId);
                if (appContactList != null) {
                    for (AppContact ac : appContactList) {
                        if (ac != null) {
                            if (ac.f_userId == userId && ac.f_isInteract == 1) {
                                x = 1;
                                break;
                            }
                        }
                    }
                }

                // Second source, the current role's game friends, is searched only when the first
                // found nothing and a current role exists.
                if (x == 0 && role != null) {
                    List<Contact> friends = ContactManager.getInstance().getFriendsByRole(role);
                    if (friends != null) {
                        for (Contact f : friends) {
                            if (f != null) {
                                if (f.f_userId == userId) {
                                    y = 1;
                                    break;
                                }
                            }
                        }
                    }
                }

                // Third source, SNS friends, is searched whenever the role-friend search did not
                // match and a role exists; any single match is enough to open the page.
                if (y == 0 && role != null) {
                    List<Contact> friends = SnsFriendShipManager.getInstance().getSnsFriend(role);
                    if (friends != null) {
                        for (Contact f : friends) {
                            if (f != null) {
                                if (f.f_userId == userId) {
                                    h = 1;
                                    break;
                                }
                            }
                        }
                    }
                }

                // Example: viewing user 42 as user 7 with no limit, 42 found only among SNS
                // friends gives h = 1, so the page opens; not found anywhere gives 0 and the
                // toast.
                if (x == 0 && y == 0 && h == 0) {
                    // 不符合条件，显示提示且不进入主页
                    showToast = 0;
                }
            }
        }
        if (showToast == 1) {
            intent.putExtra("TO_USER_ID", userId);
            intent.putExtra("roleId", roleId);
            intent.putExtra("PERSONAL_HOMEPAGE_TO_TAB", toTab);
            // An explicit game id from the caller always wins over the derived one.
            if (gameId != 0) {
                intent.putExtra("gameId", gameId);
            } else {
                // 通用游客：未登录平台且查看的不是自己
                boolean isCommonGuest = GameIdMapping.platformId == 0 && userId != AccountMgr.getInstance().getMyselfUserId();
                // Example: platformId 0 while viewing someone else marks a guest and adds no
                // gameId extra, so the activity reads 0 and skips skin handling.
                intent.putExtra("isCommonGuest", isCommonGuest);
                if (!isCommonGuest) {
                    int currentGameId = AccountMgr.getInstance().getCurrentGameId();
                    // In NZIP mode the current sub game id is sent instead of the current game id.
                    intent.putExtra("gameId", GameManager.isNZIP() ? AccountMgr.getInstance().getCurrentSubGameId() : currentGameId);
                }
            }
            // 如果非activity需要增加这句参数
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an Activity needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            // Shown when the target is neither the viewer nor found as a friend.
            TGTToast.showToast(context.getString(StringRes.chat_nothing_role), 0);
        }
    }


    /**
     * Reads keys "context", "intent", "homePageUserId", "roleId", "toTab" and "gameId"; missing
     * numbers default to 0, and a value of the wrong type makes the cast throw ClassCastException.
     */
    public static void launchFromParams(Map map) {
        launchInternal((Context)map.get("context"), (Intent)map.get("intent"), MapUtil.getLong(map, "homePageUserId", 0L),
                MapUtil.getLong(map, "roleId", 0L), (String)map.get("toTab"), MapUtil.getInt(map, "gameId", 0));
    }

    /**
     * Opens the page for a vest role; a non-positive friendRoleId does nothing. Unlike
     * launchInternal, no friendship check is made.
     */
    public static void launchVestRole(Context context, final long friendRoleId, final long userId, final String roleNmae, final String roleIcon, final String newOriginalRoleId) {
        if (friendRoleId <= 0) {
            return;
        }
        // If the role belongs to the current account, the regular role launcher is used instead,
        // with no vest extras.
        if (RoleManager.getInstance().getRoleByRoleId(friendRoleId) != null) {// 角色是自己的，直接打开自己的主页
            launchWithRole(context, NumberUtil.parseLong(AppHelper.getDeviceId()), friendRoleId, "");
            return;
        }
        final Intent intent = new Intent();
        intent.setClass(context, HomePageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (TextUtils.isEmpty(newOriginalRoleId)) {
            // Without an original role id, the role info is fetched in the background and the
            // activity starts only from the callback.
            LegacyNetScene scene = new RoleInfoScene(friendRoleId);
            scene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int errCode, int subCode, String errMsg, JSONObject responseData, Object extraData) {
                    // Any error code, sub code or missing response ends here silently: nothing is
                    // launched and no message is shown.
                    if (errCode == 0 && subCode == 0 && responseData != null) {
                        try {
                            JSONObject data = responseData.getJSONObject("data");
                            String newOritinalRoleId = data.optString("originalRoleId");
                            // The role name from the response is used; the roleNmae argument is
                            // ignored on this path.
                            String role = data.optString("roleName");
                            intent.putExtra("roleId", friendRoleId);
                            intent.putExtra("TO_USER_ID", userId);
                            intent.putExtra("VEST_ROLE", true); // 是马甲帐号
                            intent.putExtra("ROLE_NAME", "" + role);// 角色名字
                            // Concatenating with "" turns a null roleIcon into the text "null".
                            intent.putExtra("ROLE_ICON", "" + roleIcon);//头像
                            intent.putExtra("NEWORIGINALROLEID", "" + newOritinalRoleId);// newOritinalRoleId
                            context.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            NetSceneQueue.getInstance().sendInBackground(scene);
        } else {
            intent.putExtra("roleId", friendRoleId);
            intent.putExtra("TO_USER_ID", userId);
            intent.putExtra("VEST_ROLE", true); // 是马甲帐号
            intent.putExtra("ROLE_NAME", "" + roleNmae);//角色名字
            intent.putExtra("ROLE_ICON", "" + roleIcon);//头像
            if (!TextUtils.isEmpty(newOriginalRoleId)) {
                intent.putExtra("NEWORIGINALROLEID", "" + newOriginalRoleId);// newOritinalRoleId
            }
            context.startActivity(intent);
        }
    }

    /**
     * Unpacks a parameter map for launchVestRole; a null map does nothing.
     */
    public static void launchVestRoleFromParams(Map params) {
        if (params == null) {
            return;
        }
        Context context = (Context)params.get("context");

        // Values must be boxed Long; a missing friendRoleId becomes 0, which makes launchVestRole
        // return at once.
        Long friendRoleId = (Long)params.get("friendRoleId");
        long friendRoleIdLong = 0L;
        if (friendRoleId != null) {
            friendRoleIdLong = friendRoleId;
        }

        Long userId = (Long)params.get("TO_USER_ID");
        long userIdLong = 0L;
        if (userId != null) {
            userIdLong = userId;
        }

        launchVestRole(context, friendRoleIdLong, userIdLong, (String)params.get("roleName"), (String)params.get("roleIcon"), (String)params.get("newOriginalRoleId"));
    }

    @Override
    public void finish() {
        // The skin is applied again before closing, but only for a positive game id.
        if (isGameIdValid()) {
            SkinManager.getInstance().applySkin(this, gameId);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the fragment only after its state has been saved by onPause or
        // onSaveInstanceState, or restored; otherwise only the default handling runs.
        if (homePageFragment != null && savedFragmentState != null) {
            homePageFragment.onActivityResultHandled(savedFragmentState, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (backPressHandler != null) {
            // A false return means the fragment did not consume the event, so default back
            // handling follows.
            if (!backPressHandler.onBackPressed()) {
                try {
                    super.onBackPressed();
                } catch (Exception e) {
                    // If default back handling throws, the activity is closed directly instead.
                    this.finish();
                }
            }
        } else {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                this.finish();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Extras are read before super.onCreate so that gameId is available for skin loading and
        // for the broadcast sent in setupPage.
        toUserId = intent.getLongExtra("TO_USER_ID", 0L);
        gameId = intent.getIntExtra("gameId", 0);

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds4.activity_container);
        // Called even when gameId is 0, unlike the guarded call in onResume.
        SkinManager.getInstance().getSkinResources(this, gameId);
        setupPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The skin is applied after super.onDestroy, again only for a positive game id.
        if (isGameIdValid()) {
            SkinManager.getInstance().applySkin(this, gameId);
        }
        try {
            // Unregistering is wrapped so that an exception here is only printed and does not
            // break destruction.
            LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        if (homePageFragment != null) {
            // Saved before super.onPause so the bundle is ready when a result comes back through
            // onActivityResult.
            savedFragmentState = homePageFragment.saveState();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Same key that onSaveInstanceState writes; a missing bundle leaves the fragment
            // unchanged.
            savedFragmentState = savedInstanceState.getBundle("PersonalHomePageFragment");
            if (homePageFragment != null && savedFragmentState != null) {
                homePageFragment.restoreState(savedFragmentState);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGameIdValid()) {
            SkinManager.getInstance().getSkinResources(this, gameId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Also refreshes savedFragmentState; nothing is written when the fragment was never
        // created.
        if (homePageFragment != null) {
            savedFragmentState = homePageFragment.saveState();
            outState.putBundle("PersonalHomePageFragment", savedFragmentState);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    // 同一用户、同一游戏的其他主页打开时，关闭当前页面
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long userId = intent.getLongExtra("TO_USER_ID", 0L);
            int hashCode = intent.getIntExtra("KEY_HASHCODE", 0);
            int gameId = intent.getIntExtra("gameId", 0);
            // The instance closes only when all three match and the sender's hashCode differs.
            // Example: page A for user 5 in game 1 closes when page B for user 5 in game 1 is
            // created, but not for game 2.
            if (HomePageActivity.this.hashCode() != hashCode
                    && HomePageActivity.this.toUserId == userId
                    && HomePageActivity.this.gameId == gameId) {
                HomePageActivity.this.finish();
            }
        }
    };

    /**
     * homePageFragment is assigned to this type in setupPage; returning false hands the press back
     * to the activity.
     */
    public interface BackPressHandler {
        /**
         * 处理返回事件
         *
         * @return 是否消费本次事件
         */
        boolean onBackPressed();
    }
}
