/*
 * Sends the person home page's network requests and routes their replies back to one presenter.
 * Each load or action method builds a request scene, attaches a SceneCallback tagged with a
 * HomePageScene value, sometimes attaches an extra object, and hands the scene to SceneCenter to
 * run in the background. Every reply that uses a SceneCallback reaches the presenter's
 * dispatchResult together with that tag, so a single handler can tell the requests apart.
 * delBlacklist is the only method that can send its reply to a caller-supplied listener instead.
 * isMomentEnabled sends nothing and only reads locally held game configuration.
 */
package com.tencent.gamehelper.ui.personhomepage.model;

import bili.AddBlacklistRequest;
import bili.AddFriendScene;
import bili.DeleteBlackListScene;
import bili.DeleteUserFriendScene;
import bili.FriendRoleListScene;
import bili.GetLastFeedScene;
import bili.HomePagePresenter;
import bili.MomentLastScene;
import bili.NetEndListener;
import bili.QrCodeScene;
import bili.SceneCenter;
import bili.SendProposeFriendScene;
import bili.StrangerListRequest;
import bili.UserInfoScene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageModel {
    /**
     * Set once in the constructor and read by every SceneCallback when a reply arrives; a null
     * presenter is allowed, and replies are then dropped.
     */
    private HomePagePresenter listener;

    /**
     * Tags that tell dispatchResult which request produced a reply, because every request shares
     * the same callback entry point.
     */
    public enum HomePageScene {
        USER_INFO,
        GAME_ALL_ROLE_LIST,
        ADD_FRIEND,
        DEL_BLACLLIST,
        USER_STRANGER,
        LAST_MOMENT,
        TWO_DIMENSION,
        LAST_FEED,
        ADD_GAME_FRIEND,
        ADD_BLACKLIST,
        DEL_FRIEND
    }

    /**
     * Non-static inner class, so it reads the outer presenter field when the reply arrives rather
     * than when the request is sent.
     */
    private class SceneCallback implements NetEndListener {
        private HomePageScene scene;

        public SceneCallback(HomePageScene scene2) {
            this.scene = scene2;
        }

        @Override
        public void onNetEnd(int bundleId, int type, String errmsg, JSONObject data, Object extra) {
            if (HomePageModel.this.listener != null) {
                HomePageModel.this.listener.dispatchResult(bundleId, type, errmsg, data, extra, this.scene);
            }
        }
    }

    public HomePageModel(HomePagePresenter listener2) {
        this.listener = listener2;
    }

    /**
     * The queried uid is attached to the scene with setObject, next to the USER_INFO tag.
     */
    public void loadUserInfo(long ownerUid, long queryUid) {
        LegacyNetScene userInfoScene = new UserInfoScene(ownerUid, queryUid, 0);
        userInfoScene.setCallback(new SceneCallback(HomePageScene.USER_INFO));
        userInfoScene.setObject(Long.valueOf(queryUid));
        SceneCenter.getInstance().sendInBackground(userInfoScene);
    }

    /**
     * Uses the same USER_INFO tag as loadUserInfo, so both replies reach the presenter as one
     * scene kind; this variant attaches the owner uid instead.
     */
    public void loadUserInfoByType(long ownerUid, int queryType) {
        LegacyNetScene userInfoScene = new UserInfoScene(ownerUid, queryType);
        userInfoScene.setCallback(new SceneCallback(HomePageScene.USER_INFO));
        userInfoScene.setObject(Long.valueOf(ownerUid));
        SceneCenter.getInstance().sendInBackground(userInfoScene);
    }

    public void loadGameAllRoleList(long zoneId) {
        // The zone id is sent as its decimal string, e.g. 1001 becomes "1001".
        LegacyNetScene gameAllRoleScene = new FriendRoleListScene(zoneId + "");
        gameAllRoleScene.setCallback(new SceneCallback(HomePageScene.GAME_ALL_ROLE_LIST));
        SceneCenter.getInstance().sendInBackground(gameAllRoleScene);
    }

    public void loadTwoDimension() {
        LegacyNetScene scene = new QrCodeScene();
        scene.setCallback(new SceneCallback(HomePageScene.TWO_DIMENSION));
        SceneCenter.getInstance().sendInBackground(scene);
    }

    public void addGameFriend(long source, long target) {
        // With no current game, game id 0 is sent; target is passed before source, followed by the
        // constant 3.
        GameItem info = AccountMgr.getInstance().getCurrentGameInfo();
        LegacyNetScene addGameFriendScene2 = new SendProposeFriendScene(info != null ? info.f_gameId : 0, target, source, 3);
        addGameFriendScene2.setCallback(new SceneCallback(HomePageScene.ADD_GAME_FRIEND));
        SceneCenter.getInstance().sendInBackground(addGameFriendScene2);
    }

    public void addBlacklist(long targetUid) {
        LegacyNetScene addBlacklistScene = new AddBlacklistRequest(targetUid);
        addBlacklistScene.setCallback(new SceneCallback(HomePageScene.ADD_BLACKLIST));
        SceneCenter.getInstance().sendInBackground(addBlacklistScene);
    }

    public void loadLastFeed(int firstType, int secondType) {
        LegacyNetScene lastFeedScene = new GetLastFeedScene(firstType, secondType);
        lastFeedScene.setCallback(new SceneCallback(HomePageScene.LAST_FEED));
        SceneCenter.getInstance().sendInBackground(lastFeedScene);
    }

    public void addFriend(long userId, long roleId, long targetRoleId) {
        // The user id goes as a string, e.g. 42 becomes "42", and the last argument is the fixed
        // value -1L.
        LegacyNetScene addFriendScene = new AddFriendScene(userId + "", roleId, targetRoleId, -1L);
        addFriendScene.setCallback(new SceneCallback(HomePageScene.ADD_FRIEND));
        // The true marker is attached only when both role ids are positive; roleId 5 with
        // targetRoleId 0 leaves no object on the scene.
        if (roleId > 0 && targetRoleId > 0) {
            addFriendScene.setObject(true);
        }
        SceneCenter.getInstance().sendInBackground(addFriendScene);
    }

    public void delFriend(long targetUid) {
        LegacyNetScene deleteFriendScene2 = new DeleteUserFriendScene(targetUid);
        deleteFriendScene2.setCallback(new SceneCallback(HomePageScene.DEL_FRIEND));
        SceneCenter.getInstance().sendInBackground(deleteFriendScene2);
    }

    public void delBlacklist(long targetUid, NetEndListener listener2) {
        LegacyNetScene deleteBlackListScene = new DeleteBlackListScene(targetUid);
        // A non-null listener replaces the default callback, so the presenter gets no
        // DEL_BLACLLIST reply for that call.
        if (listener2 == null) {
            deleteBlackListScene.setCallback(new SceneCallback(HomePageScene.DEL_BLACLLIST));
        } else {
            deleteBlackListScene.setCallback(listener2);
        }
        SceneCenter.getInstance().sendInBackground(deleteBlackListScene);
    }

    /**
     * Returns true at the first game whose f_param JSON has openMoment equal to 1. A null list or
     * an empty list gives false, unknown ids are skipped, and malformed JSON is logged and
     * skipped. Example: for ids [a, b] where a has {"openMoment":0} and b has {"openMoment":1},
     * the loop passes a and stops at b with true.
     */
    public boolean isMomentEnabled(List<Integer> gameIdList) {
        if (gameIdList == null) {
            return false;
        }
        boolean momentValid = false;
        for (Integer id : gameIdList) {
            GameItem gameItem = GameManager.getInstance().getGameItemById(id);
            if (gameItem != null) {
                try {
                    // optInt yields 0 when the key is missing, so a game without the key counts as
                    // disabled.
                    if (new JSONObject(gameItem.f_param).optInt("openMoment") == 1) {
                        momentValid = true;
                    }
                    if (momentValid) {
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                continue;
            }
        }
        return momentValid;
    }

    public void loadLastMoment(int uid, long lastTime, int type) {
        LegacyNetScene occurrenceScene = new MomentLastScene(uid, lastTime, type);
        occurrenceScene.setCallback(new SceneCallback(HomePageScene.LAST_MOMENT));
        SceneCenter.getInstance().sendInBackground(occurrenceScene);
    }

    public void loadStrangerInfo(int count, HomePageInfo info) {
        LegacyNetScene strangerScene = new StrangerListRequest(count, false);
        strangerScene.setCallback(new SceneCallback(HomePageScene.USER_STRANGER));
        // The HomePageInfo passed in travels with the stranger request as its attached object.
        strangerScene.setObject(info);
        SceneCenter.getInstance().sendInBackground(strangerScene);
    }
}
