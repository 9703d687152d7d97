/*
 * Shows a single feed moment and its comments, chosen by the feedId passed in the intent.
 * setupViews builds a ContextWrapper of request parameters from the current account, game and
 * role. If FeedManager has a cached copy it is shown at once, and the detail is always also
 * requested from the network, whose callback replaces the shown item. Subscribed events for likes,
 * comments and deletions go through eventProc to refreshFeedItem, the adapter or finish. A local
 * broadcast keeps only the newest instance open, an optional reply intent opens the reply input,
 * and the three intent values survive recreation in a saved bundle.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.NetEndListener;
import bili.AppContext;
import bili.FeedCommentConfig;
import bili.DateUtil;
import bili.DimenRes;
import bili.DrawableRes3;
import bili.EventSubscriptions;
import bili.EventTracker;
import bili.FeedContentHelper;
import bili.Refreshable;
import bili.GameEventListener;
import bili.IdRes2;
import bili.LayoutRes;
import bili.MomentDetailScene;
import bili.MomentFeedAdapter;
import bili.NetSceneQueue;
import bili.NumberUtil;
import bili.PlatformAccountInfo;
import bili.ResourcesHelper;
import bili.StringIds;
import bili.UriParamUtil;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.comment.UserInfo;
import com.tencent.gamehelper.ui.share.ShareProps;
import com.tencent.gamehelper.view.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SingleMomentActivity2 extends BaseActivity implements View.OnClickListener, Refreshable, GameEventListener {

    private EventSubscriptions eventCenter;
    private FeedItem feedItem;
    private MomentFeedAdapter feedAdapter;
    private FeedPageListView feedListView;
    /**
     * Request parameters shared by the adapter, the detail request and the reply panel; it stays
     * null until setupViews runs, so requestFeed does nothing before then.
     */
    private ContextWrapper requestContext;
    /**
     * scene, feedGameId and feedId come from the intent in onCreate or from the saved bundle on
     * restore, and default to 0 when absent.
     */
    private int scene;
    private int feedGameId;
    private long feedId;
    /**
     * True when FeedManager already held the feed on entry; a failed load then keeps the cached
     * view instead of showing the unavailable message.
     */
    private Boolean hasLocalItem = false;
    private FeedCommentConfig commentPanel;
    /**
     * Reused when saving state, and replaced by the restored nested bundle in
     * onRestoreInstanceState.
     */
    private Bundle savedState = new Bundle();

    /**
     * Acts only when the intent has reply set to true and feedMsg parses. It reads feedId, the
     * value under "userId" (kept as endTime) and commentId, plus the comment's user and reply
     * user. Any JSONException drops the comment, so no input is shown. It uses commentPanel and
     * requestContext, which setupViews creates, so it must run after it.
     */
    private void handleReplyIntent() {
        Intent intent = getIntent();
        boolean isReply = intent.getBooleanExtra("reply", false);
        if (!isReply) return;
        String feedMsg = intent.getStringExtra("feedMsg");
        long feedId = 0;
        long endTime = 0;
        CommentItem comment = null;
        try {
            JSONObject json = new JSONObject(feedMsg);
            feedId = NumberUtil.getLongOrThrow(json, "feedId");
            endTime = NumberUtil.getLongOrThrow(json, "userId");
            comment = new CommentItem();
            comment.commentId = NumberUtil.getLongOrThrow(json, "commentId");
            comment.user = UserInfo.initFromJson(json);
            comment.replyUser = UserInfo.initFromReplyJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
            comment = null;
        }
        if (comment == null) return;
        commentPanel.setTimeRange(feedId, endTime);
        commentPanel.commentActionListener = requestContext.commentListener;
        DialogHelper dialog = new DialogHelper(this, commentPanel);
        dialog.showReplyInput(feedId, comment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the screen is built in onRestoreInstanceState from the saved bundle
        // instead, so the intent is not read here and no reply input is reopened.
        if (savedInstanceState != null) return;
        Intent intent = getIntent();
        scene = intent.getIntExtra("scene", 0);
        feedGameId = intent.getIntExtra("feedGameId", 0);
        feedId = intent.getLongExtra("feedId", 0);
        setupViews();
        handleReplyIntent();
    }

    private void setupViews() {
        // The null guard stops a repeated call from adding duplicate subscriptions.
        if (eventCenter == null) {
            eventCenter = new EventSubscriptions();
            eventCenter.subscribe(EventId.ON_STG_FEED_LIKE_MOD, this);
            eventCenter.subscribe(EventId.ON_STG_FEED_ITEM_DEL, this);
            eventCenter.subscribe(EventId.ON_STG_FEED_COMMENT_ADD, this);
            eventCenter.subscribe(EventId.ON_STG_FEED_COMMENT_DEL, this);
        }

        setContentView(LayoutRes.activitySingleMoment);
        // This is the share button despite the variable name; clicks reach onClick, which shares
        // the displayed feed.
        ImageView refreshView = findViewById(IdRes2.shareButton);
        refreshView.setImageDrawable(ResourcesHelper.getDrawable4(this, DrawableRes3.shareIcon));
        refreshView.setVisibility(View.VISIBLE);
        refreshView.setOnClickListener(this);

        feedListView = findViewById(IdRes2.feedListView);
        feedListView.setActivity(this);

        int gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
        PlatformAccountInfo userInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        long userId = NumberUtil.parseLongOrZero(userInfo.userId);
        String nickName = "";
        String avatar = "";
        String userLevel = "";
        String vipTips = "";
        String vidUrl = "";
        String nickNameColor = "";
        // Profile fields come from the stored contact for this user; without one only the nickname
        // is set, from the platform account, and the rest stay empty strings. vidUrl is the "vid"
        // query parameter of the avatar URL.
        AppContact contact = AppContactManager.getInstance().getAppContact(userId);
        if (contact != null) {
            nickName = contact.f_nickname;
            avatar = contact.f_avatar;
            userLevel = contact.f_userLevel;
            vipTips = contact.f_vipTips;
            vidUrl = UriParamUtil.getQueryParameter(avatar, "vid");
            nickNameColor = contact.f_nickNameColor;
        } else {
            nickName = userInfo.nickName;
        }

        Role commentRole = AccountMgr.getInstance().getCurrentRole();
        // Falls back to the main role for the current game, and roleId becomes 0 when neither role
        // exists.
        if (commentRole == null) {
            commentRole = RoleManager.getInstance().getMainRoleByGameId(gameId);
        }

        requestContext = new ContextWrapper(this, feedListView);
        requestContext.sourceType = 3;
        requestContext.scene = scene;
        requestContext.gameId = gameId;
        requestContext.userId = userId;
        // The current game id is sent as the scene game id only for scene 0: with gameId 20, scene
        // 0 gives 20 and scene 5 gives 0.
        requestContext.sceneGameId = (scene == 0 ? gameId : 0);
        requestContext.feedGameId = feedGameId;
        requestContext.feedId = feedId;
        requestContext.roleId = commentRole == null ? 0 : commentRole.f_roleId;
        requestContext.nickName = nickName;
        requestContext.avatar = avatar;
        requestContext.userLevel = userLevel;
        requestContext.vipTips = vipTips;
        requestContext.vidUrl = vidUrl;
        requestContext.nickNameColor = nickNameColor;

        commentPanel = new FeedCommentConfig();
        feedAdapter = new MomentFeedAdapter(this, feedListView, requestContext);
        // A cached copy is shown at once and marked as local; the network request below still
        // runs, and its result replaces it.
        if ((feedItem = FeedManager.getInstance().getItemById(feedId)) != null) {
            hasLocalItem = true;
            requestContext.friendUserId = feedItem.f_userId;
            feedItem.parseFeedData();
            feedAdapter.setFeedItem(feedItem);
        }
        feedListView.setFeedAdapter(feedAdapter);
        // Passing true attaches netCallback, so the response is applied to the screen.
        requestFeed(true);
        setTitle(getString(StringIds.singleMomentTitle));

        // Only the most recently opened instance stays alive; older ones finish on this broadcast
        IntentFilter intentFilter = new IntentFilter("com.tencent.gamehelper.ui.moment.SingleMomentActivity2");
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).registerReceiver(instanceReceiver, intentFilter);
        Intent i = new Intent();
        i.setAction("com.tencent.gamehelper.ui.moment.SingleMomentActivity2");
        i.putExtra("KEY_HASHCODE", this.hashCode());
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).sendBroadcast(i);
    }

    /**
     * Every instance receives the broadcast, the sender included. An instance whose hash code
     * differs from the one carried in the broadcast finishes, so the sender stays open.
     */
    private BroadcastReceiver instanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int hashcode = intent.getIntExtra("KEY_HASHCODE", 0);
            if (SingleMomentActivity2.this.hashCode() != hashcode) {
                finish();
            }
        }
    };

    @Override
    public void eventProc(EventId event, Object params) {
        switch (event) {
            // Like changes carry the FeedItem itself, and refreshFeedItem ignores it unless it is
            // the displayed feed. Mask 2 is passed for likes and mask 3 for comment changes.
            case ON_STG_FEED_LIKE_MOD: {
                FeedItem item = (FeedItem) params;
                refreshFeedItem(item, 2);
                break;
            }
            case ON_STG_FEED_COMMENT_ADD: {
                // Comment events carry a HashMap with "feed" plus "comment" or "commentId". The
                // event is ignored until feedItem is set, from cache or network.
                Map<String, Object> map = (HashMap<String, Object>) params;
                FeedItem item = (FeedItem) map.get("feed");
                if (feedItem != null && item.f_feedId == feedItem.f_feedId) {
                    refreshFeedItem(item, 3);
                    CommentItem comment = (CommentItem) map.get("comment");
                    if (feedAdapter != null) {
                        feedAdapter.addComment(comment);
                    }
                }
                break;
            }
            case ON_STG_FEED_COMMENT_DEL: {
                Map<String, Object> map = (HashMap<String, Object>) params;
                FeedItem item = (FeedItem) map.get("feed");
                if (feedItem != null && item.f_feedId == feedItem.f_feedId) {
                    refreshFeedItem(item, 3);
                    // Unboxed from a Long, so delete events must put "commentId" in the map.
                    long commentId = (Long) map.get("commentId");
                    if (feedAdapter != null) {
                        feedAdapter.removeComment(commentId);
                    }
                }
                break;
            }
            case ON_STG_FEED_ITEM_DEL: {
                // Deletion events carry only the feed id, not a map.
                Long feedId = (Long) params;
                onFeedItemDeleted(feedId);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.shareButton) {
            shareFeed(feedItem);
        }
    }

    private void shareFeed(FeedItem item) {
        // Nothing is shared until a feed has been loaded from the cache or the network.
        if (item == null) return;
        int[] ids = new int[]{1, 2, 3, 4, 10};
        // Title is "[name]text": name "Tips" and text "hello" give "[Tips]hello". The description
        // is the time as MM-dd HH:mm, then the like and comment totals.
        String title = "[" + item.f_name + "]" + item.f_text;
        String desc = DateUtil.format(item.f_time, "MM-dd HH:mm") + " / "
                + item.f_likeTotal + " 点赞 / "
                + item.f_commentTotal + "评论";
        String thumbUrl = FeedContentHelper.getThumbnailUrl(feedItem);
        ArrayList<String> urls = new ArrayList();
        // The image list stays empty when no thumbnail URL is found.
        if (!TextUtils.isEmpty(thumbUrl)) {
            urls.add(thumbUrl);
        }
        Bundle extras = new Bundle();
        ShareProps props = new ShareProps();
        props.setWebParams(ids, title, desc, item.f_shareUrl, urls, extras);
        ShareDialog dialog = new ShareDialog(this);
        dialog.setWebShareParams(props.ids, props.title, props.desc,
                props.url, props.urls, props.extras);
        dialog.show();
        EventTracker.report(600,23417);
    }

    /**
     * Loads the moment again and shows it.
     */
    @Override
    public void refresh() {
        requestFeed(true);
    }

    /**
     * With needResult false the request is still sent, but its response is not handled here.
     */
    private void requestFeed(boolean needResult) {
        if (requestContext == null) return;
        LegacyNetScene sceneObj = new MomentDetailScene(requestContext.gameId, requestContext.userId,
                requestContext.roleId, requestContext.feedId);
        if (needResult) {
            sceneObj.setCallback(netCallback);
        }
        NetSceneQueue.getInstance().sendInBackground(sceneObj);
    }

    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int type, int errCode, String errMsg, JSONObject result, Object cookie) {
            // Any other failure is ignored and the screen is left as it is. Type 1 with code
            // -31007 swaps the content container for a centered unavailable message, but only when
            // no cached copy is being shown.
            if (type != 0 || errCode != 0) {
                if (type == 1 && errCode == -31007) {
                    if (!hasLocalItem) {
                        // View changes are posted to the UI thread, because this callback is not
                        // assumed to run there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup deleteView = findViewById(IdRes2.contentContainer);
                                deleteView.removeAllViews();
                                TextView deleteText = new TextView(SingleMomentActivity2.this);
                                deleteText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                deleteText.setText(getResources().getString(StringIds.feedUnavailable));
                                deleteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.errorTextSize));
                                deleteView.addView(deleteText);
                                deleteText.setGravity(Gravity.CENTER);
                            }
                        });
                    }
                }
                return;
            }
            try {
                // On success the parsed item replaces feedItem, friendUserId takes its f_userId,
                // and the adapter receives it on the UI thread.
                JSONObject data = result.getJSONObject("data");
                feedItem = FeedItem.initFromJson(data);
                requestContext.friendUserId = feedItem.f_userId;
                feedItem.parseFeedData(2);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        feedAdapter.setFeedItem(feedItem);
                        feedAdapter.notifyDataSetChanged();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A failure to unregister is logged, so the event unsubscription below still runs.
        try {
            LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).unregisterReceiver(instanceReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (eventCenter != null) {
            eventCenter.unsubscribeAll();
        }
        if (feedListView != null) {
            feedListView.onResume();
        }
    }

    public void onFeedItemDeleted(final Long feedId) {
        // Finishes only for a positive id equal to the displayed feed's id; events for other
        // feeds, or arriving before any feed is loaded, are ignored.
        if (feedId > 0 && feedItem != null) {
            if (feedId == feedItem.f_feedId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }
    }

    public void refreshFeedItem(final FeedItem item, final int mask) {
        if (item == null) return;
        // Uses the copy held by FeedManager, not the event object; if that copy is not cached,
        // or is not the displayed feed, nothing is refreshed.
        final FeedItem feed = FeedManager.getInstance().getItemById(item.f_feedId);
        // Once this check passes, the cached copy is parsed with the same mask that the UI update
        // then receives.
        if (feed == null || feedItem == null || feed.f_feedId != feedItem.f_feedId) return;
        if (feed.f_feedId == feedItem.f_feedId) {
            feed.parseFeedData(mask);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The mask from eventProc is passed on unchanged to both setAlter and the adapter.
                feedItem.setAlter(feed, mask);
                if (feedAdapter != null) {
                    feedAdapter.updateFeedItem(feedItem, mask);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the three intent values are saved, under one nested bundle, and the feed is fetched
        // again after restore.
        savedState.putInt("scene", scene);
        savedState.putInt("feedGameId", feedGameId);
        savedState.putLong("feedId", feedId);
        outState.putBundle("SingleMomentActivity2", savedState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        // If the nested bundle is missing this returns without setupViews, so no content view is
        // set. Otherwise the values are restored and the whole screen is rebuilt, which requests
        // the feed again but does not reopen a reply input.
        if (outState != null) {
            savedState = outState.getBundle("SingleMomentActivity2");
            if (savedState != null) {
                scene = savedState.getInt("scene");
                feedGameId = savedState.getInt("feedGameId");
                feedId = savedState.getLong("feedId");
            } else {
                return;
            }

            setupViews();
        }
    }
}
