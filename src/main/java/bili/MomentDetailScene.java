/*
 * Fetches one moment in detail and reconciles it with local feed storage. The constructors chain
 * down to the eight-argument one, which fills the request parameters. onNetEnd parses the returned
 * data, keeps any comment list already held in memory, and adds or updates the stored item. It can
 * then post add, modify and forward events. Failures show the server message unless suppressed.
 */
package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentDetailScene extends LegacyNetScene {
    private boolean isPublish;
    /**
     * The caller sets this before the response arrives. A nonzero value makes onNetEnd post a
     * forward event pairing the new feed id with this one.
     */
    public long forwardFeedId;
    public String publishSource;
    private boolean notifyChanges;
    private boolean silentError;
    private Map<String, Object> requestParams = new HashMap();

    public MomentDetailScene(int gameId, long userId, long roleId, long feedId) {
        this(gameId, userId, roleId, feedId, false, false);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    @Override
    protected int onNetEnd(int errCode, int returnCode, String errMsg, JSONObject response) {
        if (errCode == 0 && returnCode == 0) {
            try {
                // A missing data object throws JSONException, which is caught below, so nothing is
                // stored or posted.
                FeedItem feedItem = FeedItem.initFromJson(response.getJSONObject("data"));
                feedItem.refreshDisplayData(MomentConfig.getDisLikeNum(), MomentConfig.getDisplayCommentNum());
                long feedId = feedItem.f_feedId;
                FeedItem feedItemById = FeedManager.getInstance().getItemById(feedId);
                // A feed not yet known to FeedManager is added with no comment list. A known feed
                // keeps its in-memory comments so the storage update does not drop them.
                if (feedItemById == null) {
                    feedItem.f_commentList = null;
                    FeedStorage.getInstance().add(feedItem, false);
                } else {
                    feedItem.f_commentList = feedItemById.f_commentList;
                    FeedStorage.getInstance().update(feedItem, false);
                }
                // isPublish matters only when notifyChanges is true. The four- and six-argument
                // constructors leave notifyChanges false, so scenes built with them never post add
                // or modify events.
                if (this.notifyChanges) {
                    if (this.isPublish) {
                        feedItem.isNewPublish = true;
                        feedItem.publishSource = this.publishSource;
                        feedItem.parseFeedData();
                        EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_ITEM_ADD, feedItem);
                    } else {
                        EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_ITEM_MOD, feedItem);
                    }
                }
                if (forwardFeedId != 0) {
                    EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_FORWORD, new Object[]{feedItem.f_feedId, forwardFeedId});
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!silentError && (errCode != 1 || returnCode != -31007)) {
            // The toast is skipped when silentError is set or when the result is exactly errCode 1
            // with returnCode -31007. Appending "" turns a null message into the text "null"
            // instead of failing.
            TGTToast.showToast(errMsg + "");
        }
        return 0;
    }

    public MomentDetailScene(int gameId, long userId, long roleId, long feedId, boolean isPublish, boolean silentError) {
        this(gameId, userId, roleId, feedId, isPublish, silentError, false);
    }

    public MomentDetailScene(int gameId, long userId, long roleId, long feedId, boolean isPublish, boolean silentError, boolean notifyChanges) {
        this(gameId, userId, roleId, feedId, isPublish, silentError, notifyChanges, 0);
    }

    public MomentDetailScene(int gameId, long userId, long roleId, long feedId, boolean isPublish, boolean silentError, boolean notifyChanges, long commentId) {
        this.requestParams.put("gameId", gameId);
        this.requestParams.put("userId", userId);
        this.requestParams.put("roleId", roleId);
        this.requestParams.put("momentId", feedId);
        int apiVersion = 0;
        // apiVersion follows the MOMENT_UI_TYPE preference as it stands when the scene is built,
        // not when it is sent.
        if (MmkvPrefs.getDefault().getInt("MOMENT_UI_TYPE") == 1) {
            apiVersion = 1;
        }
        this.requestParams.put("apiVersion", apiVersion);
        // A commentId of zero means none, so relCommentId is left out rather than sent as 0.
        if (commentId != 0) {
            this.requestParams.put("relCommentId", commentId);
        }
        this.isPublish = isPublish;
        this.silentError = silentError;
        this.notifyChanges = notifyChanges;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/detail";
    }
}
