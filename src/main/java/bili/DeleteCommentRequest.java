/*
 * Sends a comment deletion to "/moment/delcomment" and, on success, updates the cached feed and
 * posts a deletion event. The CommentItem constructor reads the item's deletion flags in the order
 * circle, admin, creator, uses the first one set and clears it. onNetEnd reads commentId back out
 * of the parameter map, so that entry must hold a Long.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteCommentRequest extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();
    private long feedId;
    private long rootCommentId;
    private CommentItem comment;

    /**
     * feedId is sent as "momentId"; feedId and rootCommentId are also kept for handling the
     * response.
     */
    public DeleteCommentRequest(int gameId, long userId, long feedId, long commentId, long rootCommentId) {
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("momentId", feedId);
        params.put("commentId", commentId);
        this.feedId = feedId;
        this.rootCommentId = rootCommentId;
    }

    public DeleteCommentRequest(int gameId, long userId, long feedId, CommentItem item){
        // Starts with commentId and rootCommentId at 0; a non-null item then replaces commentId,
        // and only the admin or creator branch replaces rootCommentId.
        this(gameId, userId, feedId, 0, 0);

        if (item != null) {
            params.put("commentId", item.commentId);

            // The used flag is reset to false, so the same item passed to a later request does not
            // repeat that deletion mode.
            if (item.isCircleDel) {
                FeedItem feedItem = FeedManager.getInstance().getItemById(item.feedId);
                // The circle id is the first entry of the feed's JSON list and is sent as "cleId"
                // only when it is positive.
                if (feedItem != null && !TextUtils.isEmpty(feedItem.f_feedCleIds)) {
                    long cleId = 0;
                    try {
                        JSONArray array = new JSONArray(feedItem.f_feedCleIds);
                        if (array.length() > 0) {
                            cleId = array.optLong(0);
                        }
                    } catch (Exception e) {
                        // an unparsable circle list leaves cleId at 0
                    }
                    if (cleId > 0) {
                        params.put("cleId", cleId);
                    }
                }

                item.isCircleDel = false;
            } else if (item.isAdminDel) {
                params.put("operate", "admin");
                // "cuserId" carries the comment author's id and is added only when the comment has
                // a user.
                if (item.user != null) {
                    params.put("cuserId", item.user.userId);
                }

                item.isAdminDel = false;
                rootCommentId = item.rootCommentId;
            } else if (item.isCreatorDel) {
                params.put("operate", "creator");
                if (item.user != null) {
                    params.put("cuserId", item.user.userId);
                }

                item.isCreatorDel = false;
                rootCommentId = item.rootCommentId;
            }
        }
        // Stored even when null; onNetEnd then skips removing the comment from the cached feed but
        // still posts the event and shows the toast.
        comment = item;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int flag, int errCode, String errMsg, JSONObject responseData) {
        // Success needs both flag and errCode to be 0; any other outcome only shows errMsg as a
        // toast.
        if (flag == 0 && errCode == 0) {
            FeedItem feedItem = FeedManager.getInstance().getItemById(feedId);
            // If the feed is no longer in FeedManager, nothing is updated, no event is posted and
            // no toast appears.
            if (feedItem == null){
                return 0;
            }

            long commentId = (long) params.get("commentId");
            if (null != comment) {
                // The in-memory feed is changed first and then written to FeedStorage so the
                // stored copy matches.
                feedItem.deleteComment(commentId, comment.replyTotal);
                FeedStorage.getInstance().addOrUpdate(feedItem, false);
            }

            Map<String, Object> map = new HashMap<>();
            map.put("feed", feedItem);
            map.put("commentId", commentId);
            map.put("rootCommentId", rootCommentId);
            // Listeners get the feed, the deleted comment id and the root comment id, which stays
            // 0 unless the first constructor or the admin or creator path set it.
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_COMMENT_DEL, map);

            TGTToast.showToast(StringIds.commentDeleted);
        } else {
            TGTToast.showToast("" + errMsg);
        }
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/delcomment";
    }

}
