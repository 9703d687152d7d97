/*
 * Loads the signed-in account's startup data from the network and refreshes it later.
 * getInitDataFromNet puts three requests in a TaskChain: the user's own info, the current game's
 * settings and the account role sync. Each task reports through runResult, and a failure posts the
 * init-error event. Only the last task posts the init-success event, and the chain's final flag is
 * handed to an optional Callback. updateInitDataFromNet runs on its own thread, sends the settings
 * request and, when needed, the role sync, and waits on a CountDownLatch for their callbacks. The
 * singleton also handles one subscribed event: it authorizes the current game, reloads its roles
 * and selects the first role that was not there before.
 */
package com.tencent.gamehelper.manager;

import android.util.Log;

import bili.PlatformAccountInfo;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.CollectionUtils;
import bili.AppHelper;
import bili.RemarkSyncScene;
import bili.UserInfoScene;
import bili.GameSettingScene;
import bili.NetEndListener;
import bili.AccountRoleSyncScene;
import bili.EventCenter;
import bili.AuthorizeScene;
import bili.NumberUtils;
import bili.SplashAdCache;
import bili.UiThreadExecutor;
import bili.SceneCenter;
import bili.RoleListScene;
import bili.TaskChain;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.task.BaseTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class ComplexRoleManager implements GameEventListener {

    private ComplexRoleManager() {

    }

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile ComplexRoleManager sInstance = null;

    /**
     * Created together with the singleton and never cleared, so the event subscription lasts as
     * long as the process.
     */
    private static EventSubscriptions mEventRegProxy = null;

    public static ComplexRoleManager getInstance() {
        if (sInstance == null) {
            synchronized (ComplexRoleManager.class) {
                if (sInstance == null) {
                    sInstance = new ComplexRoleManager();

                    // Subscribing inside the lock, right after construction, registers the
                    // listener once only; eventProc then receives ON_STG_STEAM_ADD.
                    mEventRegProxy = new EventSubscriptions();
                    mEventRegProxy.subscribeAll(sInstance, EventId.ON_STG_STEAM_ADD);
                }
            }
        }
        return sInstance;
    }

    /**
     * Fetches the signed-in user's info, with the string user id turned into a long by
     * parseLongSafe. Both the transport result and the server return code must be 0 to count as
     * success.
     */
    private static class GetMyselfContactTask extends BaseTask implements NetEndListener {
        @Override
        public void onNetEnd(int resutl, int returnCode, String returnMsg, JSONObject responseJson, Object reserver) {
            if (resutl == 0 && returnCode == 0) {
                this.runResult(true);
            } else {
                // The error event is posted before runResult(false), so listeners hear of the
                // failure before the chain's complete listener runs.
                EventCenter.getInstance().postEventWithData(EventId.ON_GET_INIT_DATA_FROM_NET_ERROR, null);
                this.runResult(false);
            }
        }

        @Override
        protected void startItemTask() {
            PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
            LegacyNetScene scene = new UserInfoScene(NumberUtils.parseLongSafe(account.userId));
            scene.setCallback(this);
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    /**
     * Requests the current game's settings, sending the stored md5 so the request carries what was
     * last received.
     */
    private static class GetAllGameTask extends BaseTask implements NetEndListener {
        @Override
        public void onNetEnd(int resutl, int returnCode, String returnMsg, JSONObject responseJson, Object reserver) {
            TLog.e(TAG, "GetAllGameTask resutl = " + resutl + "  returnCode = " + returnCode + "  returnMsg = " + returnMsg);
            if (resutl == 0 && returnCode == 0) {
                this.runResult(true);
            } else {
                EventCenter.getInstance().postEventWithData(EventId.ON_GET_INIT_DATA_FROM_NET_ERROR, null);
                this.runResult(false);
            }
        }

        @Override
        protected void startItemTask() {
            String md5 = SplashAdCache.getInstance().getString(GameSettingScene.getMd5Key());

            // no local config for the current game: request the full setting and clear its cached md5
            int gameId = GameManager.getCurrentGameId();
            GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
            // With no stored item for the current game, the md5 is dropped and an empty string is
            // written under the device-specific settings key.
            if (gameItem == null) {
                md5 = null;
                SplashAdCache.getInstance().putString("SCENE_MD5_/game/setting_" + AppHelper.getDeviceId(), "");
            }
            LegacyNetScene scene = new GameSettingScene(md5);
            scene.setCallback(this);
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    /**
     * Last task in the init chain and the only one that posts ON_GET_INIT_DATA_FROM_NET_SUCCESS,
     * so that event means all three requests reached this point.
     */
    private static class GetAllUinTask extends BaseTask implements NetEndListener {
        @Override
        public void onNetEnd(int resutl, int returnCode, String returnMsg, JSONObject responseJson, Object reserver) {
            Log.d(TAG, "GetAllUinTask complete:" + resutl);
            if (resutl == 0 && returnCode == 0) {
                EventCenter.getInstance().postEventWithData(EventId.ON_GET_INIT_DATA_FROM_NET_SUCCESS, null);
                this.runResult(true);
            } else {
                EventCenter.getInstance().postEventWithData(EventId.ON_GET_INIT_DATA_FROM_NET_ERROR, null);
                this.runResult(false);
            }
        }

        @Override
        protected void startItemTask() {
            LegacyNetScene scene = new AccountRoleSyncScene();
            scene.setCallback(this);
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    /**
     * Unlike the init tasks, a failure here posts no event; the outcome is reported only through
     * runResult.
     */
    private static class GetRemarkTask extends BaseTask implements NetEndListener {
        @Override
        public void onNetEnd(int resutl, int returnCode, String returnMsg, JSONObject responseJson, Object reserver) {
            if (resutl == 0 && returnCode == 0) {
                this.runResult(true);
            } else {
                this.runResult(false);
            }
        }

        @Override
        protected void startItemTask() {
            LegacyNetScene scene = new RemarkSyncScene();
            scene.setCallback(this);
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    public void getInitDataFromNet() {
        this.getInitDataFromNet(null);
    }

    /**
     * Runs a one-task chain with no complete listener, so the caller gets no result.
     */
    public void getRemarksFromNet() {
        List<BaseTask> tasks = new ArrayList<>();
        tasks.add(new GetRemarkTask());
        TaskChain taskChain = new TaskChain(tasks);
        taskChain.start();
    }

    /**
     * Task order sets request order: user info, then game settings, then role sync.
     */
    public void getInitDataFromNet(final Callback callback) {
        Log.d(TAG, "getInitDataFromNet");
        List<BaseTask> tasks = new ArrayList<>();
        tasks.add(new GetMyselfContactTask());
        tasks.add(new GetAllGameTask());
        tasks.add(new GetAllUinTask());
        TaskChain taskChain = new TaskChain(tasks);
        // The chain's success flag is forwarded as-is; a null callback only skips notification.
        taskChain.setCompleteListener(success -> {
            Log.d(TAG, "getInitDataFromNet complete:" + success + ", onComplete:" + callback);
            if (callback != null) {
                callback.onComplete(success);
            }
        });
        taskChain.start();
    }

    public interface Callback {
        void onComplete(boolean isSuccess);
    }

    public void updateInitDataFromNet(boolean push) {
        updateInitDataFromNet(push, null);
    }

    /**
     * updateData blocks on latches, so it runs on a new thread rather than the caller's; calling
     * it on the UI thread would freeze it.
     */
    public void updateInitDataFromNet(final boolean push, final Callback onComplete) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateData(push, onComplete);
            }
        }).start();
    }

    /**
     * Picks between a settings-only refresh and a full refresh. Example: when KEY_ALL_UIN was
     * never stored, getBoolean returns its default true, so the full path runs.
     */
    private void updateData(final boolean push, final Callback onComplete) {
        boolean needGetAllUin = SplashAdCache.getInstance().getBoolean("KEY_ALL_UIN", true);
        final List<Role> roles = RoleManager.getInstance().getAccounts();
        int gameId = GameManager.getCurrentGameId();
        // Falls back to the first game of the selected list in its ordered form when the current
        // game id has no stored item.
        GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        if (gameItem == null) {
            final List<GameItem> gameItems = GameManager.getInstance().getSelectedGameListByOrder();
            gameItem = CollectionUtils.first(gameItems);
        }
        // No game at all, or one not marked selected, forces the full refresh even if the flag
        // said otherwise.
        if (gameItem == null || (!gameItem.f_isSelected)) {
            TLog.d(TAG, "当前选中的游戏的isSelected=false");
            needGetAllUin = true;
        }
        Log.d(TAG, "updateData needGetAllUin:" + needGetAllUin + ", accounts:" + roles);
        // The settings-only path needs the flag false and at least one known role; a null or empty
        // role list also forces the full path.
        if (!needGetAllUin && roles != null && roles.size() > 0) {
            // Count 1 matches the single settings request, whose callback releases the wait.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            //只需要获取游戏配置
            this.needNetGameConfigRequest(new NetEndListener() {
                @Override
                public void onNetEnd(int resutl, int returnCode, String returnMsg, JSONObject responseJson, Object reserver) {
                    countDownLatch.countDown();
                }
            });
            // An interrupt ends the wait early, and the code then carries on to the push step as
            // if the request had finished.
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
            }
            // The event and callback fire only when push is true, and the callback always gets
            // true whatever the network results were; with push false, onComplete is never called.
            if (push) {
                TLog.i(TAG, "complex ON_INIT_GAME_AND_ROLE_SUCCESS");
                EventCenter.getInstance().postEventWithData(EventId.ON_INIT_GAME_AND_ROLE_SUCCESS, null);
                if (onComplete != null) {
                    onComplete.onComplete(true);
                }
            }
        } else {//需要获取所有的UIN和当前游戏的配置
            // Count 2 covers the role sync and the settings request; both share one listener, so
            // they can finish in either order.
            final CountDownLatch countDownLatch = new CountDownLatch(2);
            NetEndListener netEndListener = new NetEndListener() {
                @Override
                public void onNetEnd(int resutl, int returnCode, String returnMsg, JSONObject responseJson, Object reserver) {
                    countDownLatch.countDown();
                }
            };
            LegacyNetScene mRequest = new AccountRoleSyncScene();
            mRequest.setCallback(netEndListener);
            SceneCenter.getInstance().sendInBackground(mRequest);
            this.needNetGameConfigRequest(netEndListener);
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
            }
            if (push) {
                TLog.i(TAG, "complex ON_INIT_GAME_AND_ROLE_SUCCESS 222");
                EventCenter.getInstance().postEventWithData(EventId.ON_INIT_GAME_AND_ROLE_SUCCESS, null);
                if (onComplete != null) {
                    onComplete.onComplete(true);
                }
            }
        }
        // Checked after either path, so a pending remark sync goes out once the refresh has
        // finished waiting; it is sent with no callback.
        if (SplashAdCache.getInstance().isSet("KEY_NEED_REMAKR")) {
            RemarkSyncScene mRemarkSyncScene = new RemarkSyncScene();
            SceneCenter.getInstance().sendInBackground(mRemarkSyncScene);
        }
    }

    /**
     * Unlike GetAllGameTask, this always sends the stored md5, even when the current game has no
     * local item.
     */
    private void needNetGameConfigRequest(final NetEndListener netEndListener) {
        final String md5 = SplashAdCache.getInstance().getString(GameSettingScene.getMd5Key());
        GameSettingScene gameSettingScene = new GameSettingScene(md5);
        gameSettingScene.setCallback(netEndListener);
        SceneCenter.getInstance().sendInBackground(gameSettingScene);
    }

    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_STG_STEAM_ADD:
                // Without a current game there is nothing to authorize, so the event is ignored.
                final GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                if (gameItem == null) {
                    return;
                }
                final int gameId = gameItem.f_gameId;
                AuthorizeScene authorizeScene = new AuthorizeScene(gameId);
                // Roles are captured before authorizing so that the roles added by authorization
                // can be found afterwards.
                final List<Role> oldRoleList = RoleManager.getInstance().getRolesByGameId(gameId);
                authorizeScene.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int resutl, int returnCode, String returnMsg, JSONObject responseJson, Object reserver) {
                        // Runs after the role list request ends; the result codes are not checked,
                        // so the comparison also runs after a failed request.
                        NetEndListener netEndListener = new NetEndListener() {
                            @Override
                            public void onNetEnd(int result, int returnCode, String returnMsg, JSONObject responseJson, Object reserver) {
                                // The comparison runs on the UI thread 800 ms after the role list
                                // callback.
                                UiThreadExecutor.getInstance().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // select the first role that was not there before
                                        List<Role> mRoleList = RoleManager.getInstance().getRolesByGameId(gameId);
                                        Role activeRole = null;
                                        // Picks the first role whose id is absent from the old
                                        // snapshot. Example: old ids {1, 2} and new list [1, 3, 4]
                                        // give role 3; new list [1, 2] gives none.
                                        for (Role role : mRoleList) {
                                            boolean active = false;
                                            for (Role oldRole : oldRoleList) {
                                                if (role.f_roleId == oldRole.f_roleId) {
                                                    active = true;
                                                    break;
                                                }
                                            }
                                            if (!active) {
                                                activeRole = role;
                                                break;
                                            }
                                        }
                                        // When no new role is found, the current role stays
                                        // unchanged.
                                        if (activeRole != null) {
                                            AccountMgr.getInstance().setCurrentRole(activeRole, true);
                                        }
                                    }
                                }, 800);
                            }
                        };
                        updateRoles(gameId, true, true, netEndListener);
                    }
                });
                SceneCenter.getInstance().sendInBackground(authorizeScene);
                break;
        }
    }

    /**
     * In new-common mode the role list is reloaded through NewCommonRoleManager and netEndListener
     * is never attached, so eventProc's role selection does not run on that path. Otherwise a
     * RoleListScene is sent with both flags set to true.
     */
    public void updateRoles(int gameId, boolean updateDb, boolean notify, NetEndListener netEndListener) {
        if (GameManager.isNewCommon()) {
            NewCommonRoleManager.getInstance().updateRoleList();
        } else {
            RoleListScene scene = new RoleListScene(gameId, true, true);
            scene.setCallback(netEndListener);
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    /**
     * Static, so the static nested task classes can log with it too.
     */
    private static final String TAG = "ComplexRoleManager";
}
