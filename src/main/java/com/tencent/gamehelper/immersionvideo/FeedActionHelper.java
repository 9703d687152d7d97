/*
 * Sends like/unlike and add-friend requests for a feed item through NetSceneQueue and reports each
 * network result to the caller on the main thread. likeFeed picks the role to act as, builds a
 * LikeScene and attaches a LikeNetCallback together with a map of type and roleId that the
 * callback reads back. On success the item is updated locally before the caller is told, and an
 * ON_STG_FEED_LIKE_MOD event is posted. addFriend sends a scene from GameSceneFactory with an
 * AddFriendNetCallback, which clears f_canAdd on success and shows a toast either way.
 */
package com.tencent.gamehelper.immersionvideo;

import android.os.Handler;
import android.os.Looper;

import bili.EventCenter;
import bili.GameSceneFactory;
import bili.LikeScene;
import bili.NetEndListener;
import bili.NetSceneQueue;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统一处理Feed相关网络请求（点赞/加好友）
 */
public class FeedActionHelper {

    public interface LikeCallback {
        void onLikeSuccess(FeedItem feedItem);

        void onLikeError(int type, int errorCode, String errorStr);
    }

    /**
     * Keeps the item and request details so onNetEnd can apply locally the same toggle the server
     * accepted. The Handler moves the caller's callbacks onto the main looper.
     */
    private static class LikeNetCallback implements NetEndListener {
        private FeedItem feedItem;
        private LikeCallback callback;
        private String source;
        private long targetId;

        private Handler handler = new Handler(Looper.getMainLooper());

        public LikeNetCallback(FeedItem feedItem, long targetId, String source, LikeCallback callback) {
            this.feedItem = feedItem;
            this.targetId = targetId;
            this.source = source;
            this.callback = callback;
        }

        @Override
        public void onNetEnd(final int resultCode, final int errorCode, final String errorStr, final JSONObject responseJson, Object userData) {
            // userData is expected to be the map likeFeed attaches, with roleId boxed as a Long
            // and type as an Integer, which the unboxing casts below rely on. A null map drops the
            // result with no callback.
            Map<String, Object> extra = (Map)userData;
            if (extra == null) {
                return;
            }
            final long roleId = (long)extra.get("roleId");
            final int targetType = (int)extra.get("type");
            //点赞或取消点赞成功
            if (resultCode == 0 && errorCode == 0) {
                // With a null feedItem a success is dropped silently: neither the callback nor the
                // event fires.
                if (feedItem != null) {
                    //手动执行点赞状态变更
                    feedItem.addOrRemoveLike(targetType, targetId, roleId, source);
                    notifyLikeSuccess(feedItem);
                }

            } else {
                notifyLikeError(targetType, errorCode, errorStr);
            }

        }

        private void notifyLikeError(final int type, final int errorCode, final String errorStr) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onLikeError(type, errorCode, errorStr);
                    }
                }
            });
        }


        private void notifyLikeSuccess(final FeedItem feedItem) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onLikeSuccess(feedItem);
                    }
                    // Posted after the caller's callback, carrying the already updated item so
                    // other screens can refresh.
                    EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_LIKE_MOD, feedItem);
                }
            });
        }
    }

    private static class AddFriendNetCallback implements NetEndListener {

        private FeedItem feedItem;
        private AddFriendCallback callback;

        private Handler handler = new Handler(Looper.getMainLooper());

        public AddFriendNetCallback(FeedItem feedItem, AddFriendCallback callback) {
            this.feedItem = feedItem;
            this.callback = callback;
        }

        @Override
        public void onNetEnd(int resultCode, final int errorCode, final String errorStr, JSONObject responseJson, Object userData) {
            // On success f_canAdd becomes 0, the value the list activity also stores for users
            // already added. The toast is shown here, before the callback is posted; on failure
            // the server's errorStr is the toast text.
            if (resultCode == 0 && errorCode == 0) {
                if (feedItem != null) {
                    feedItem.f_canAdd = 0;
                }
                TGTToast.showToast("已添加为社区好友");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onAddFriendSuccess(feedItem);
                        }
                    }
                });
            } else {
                TGTToast.showToast(errorStr);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onAddFriendError(errorCode, errorStr);
                        }
                    }
                });
            }

        }
    }

    public interface AddFriendCallback {
        void onAddFriendSuccess(FeedItem feedItem);

        void onAddFriendError(int errorCode, String errorStr);
    }

    /**
     * 点赞或取消点赞
     *
     * @param feedItem 待点赞的feed对象（不可为空）
     * @param source   点赞事件来源
     * @param callback 点赞结果回调
     */
    public void likeFeed(FeedItem feedItem, long targetId, String source, LikeCallback callback) {
        // Flips the current state: f_isLike 0 sends type 1, and any other value sends type 0.
        int type = feedItem.f_isLike == 0 ? 1 : 0;

        Role role = AccountMgr.getInstance().getCurrentRole();
        // 强制使用有效MainRole - 点赞
        if(GameManager.isDNFIP()){
            int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (subGameId > 0) {
                role = RoleManager.getInstance().getMainRoleByGameId(subGameId);
            }
        }
        long roleId = role == null ? 0 : role.f_roleId;
        LegacyNetScene request = new LikeScene(feedItem.f_gameId, targetId, source, roleId, feedItem.f_feedId, type);
        request.setCallback(new LikeNetCallback(feedItem, targetId, source, callback));
        // LikeNetCallback.onNetEnd needs both type and roleId from this map; momentId is not read
        // there.
        Map<String, Object> extra = new HashMap<>();
        extra.put("type", type);
        extra.put("roleId", roleId);
        extra.put("momentId", feedItem.f_feedId);
        request.setObject(extra);
        NetSceneQueue.getInstance().sendInBackground(request);
    }

    /**
     * 加好友
     *
     * @param feedItem 待添加好友的feed对象（不可为空）
     * @param callback 添加好友结果回调
     */
    public void addFriend(FeedItem feedItem, AddFriendCallback callback) {
        LegacyNetScene netScene = GameSceneFactory.createScene(String.valueOf(feedItem.f_userId), -1L);
        // If the factory returns no scene, nothing is sent and the callback is never called.
        if (netScene != null) {
            netScene.setCallback(new AddFriendNetCallback(feedItem, callback));
            NetSceneQueue.getInstance().sendInBackground(netScene);
        }
    }

}
