/*
 * Sends a new comment or reply on a moment to "/moment/addcomment" and, on success, merges the
 * server's answer into the locally cached feed. The constructor stores the CommentItem itself in
 * the request map next to its fields, so onNetEnd can later fetch that same object, fill in
 * server-side details and attach it to the FeedItem under the returned comment id. After saving
 * the feed, it shows a toast and posts ON_STG_FEED_COMMENT_ADD with the feed and the comment.
 * Error codes pick between a UI-thread tip that reuses the comment text, a kick-out dialog, and a
 * plain toast.
 */
package bili;

import android.text.TextUtils;

import com.tencent.bible.app.ActivityTracker;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.comment.UserInfo;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentScene extends LegacyNetScene {

    /**
     * Request map returned by getRequestParams; onNetEnd reads "momentId" and "comment" back from
     * it, so those keys must keep these value types.
     */
    protected Map<String, Object> params = new HashMap<>();
    /**
     * Comment text kept outside the map for the tip shown when the send fails with -31065.
     */
    private String commentText;
    public AddCommentScene(CommentItem item, final long gameId, final long momentId) {
        params.put("comment", item);
        params.put("roleId", item.user.roleId);
        // The item's replyCommentId (the parent comment) is sent as replyCommentId.
        params.put("replyCommentId", item.replyCommentId);
        params.put("links", item.links);
        commentText = item.text;
        params.put("text", this.commentText);
        params.put("gameId", gameId);
        // momentId is autoboxed to Long here, which the Long cast in onNetEnd depends on.
        params.put("momentId", momentId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/addcomment";
    }

    @Override
    protected int onNetEnd(int seq, int errCode, final String message, JSONObject data) {
        // Success needs both seq and errCode to be 0; any other pair falls through to the error
        // branches.
        if(seq == 0 && errCode == 0) {
            long momentId = ((Long) params.get("momentId")).longValue();
            FeedItem feedItem = FeedManager.getInstance().getItemById(momentId);
            CommentItem comment = ((CommentItem) params.get("comment"));

            // If the moment is not in FeedManager's cache, nothing is updated and no toast or
            // event is sent, even though the server accepted the comment.
            if (feedItem != null && comment != null) {
                comment.isNewPublish = true;

                try {
                    // getJSONObject throws when "data" is missing, jumping to the catch and
                    // skipping the whole merge; "userInfo" is read with optJSONObject and may be
                    // absent.
                    JSONObject dataItem = data.getJSONObject("data");
                    long commentId = MiscUtils.getLong(dataItem, "commentId");
                    JSONObject userInfo = dataItem.optJSONObject("userInfo");
                    if (userInfo != null) {
                        comment.user.desc = userInfo.optString("desc");
                    }

                    // Extension info is filled in only when the commenter's is empty; the
                    // comment-level field is set either way, but the commenter's UserInfo gets it
                    // only when its userId matches the current user's.
                    if (TextUtils.isEmpty(comment.user.f_userExtInfo)) {
                        AppContact contact = AppContactManager.getInstance().getMySelfContact();
                        if (contact != null) {
                            comment.f_userExtInfo = contact.f_userExtInfo;
                            UserInfo user = comment.user;
                            if (user.userId == contact.f_userId) {
                                user.f_userExtInfo = comment.f_userExtInfo;
                            }
                        }
                    }

                    // A label already set is kept; otherwise a fixed label for a freshly published
                    // comment is used.
                    if (TextUtils.isEmpty(comment.timeDesc)) {
                        comment.timeDesc = "刚刚";
                    }
                    long time = MiscUtils.getLong(dataItem, "time");
                    // A positive local time wins; the server time is used only when the local one
                    // is unset, e.g. local 0 and server 1700 gives 1700, while local 1650 keeps
                    // 1650.
                    if (comment.time <= 0 && time > 0) {
                        comment.time = time;
                    }
                    // The comment is added before addOrUpdate so the stored feed already includes
                    // it.
                    feedItem.addComment(commentId, comment);
                    FeedStorage.getInstance().addOrUpdate(feedItem, false);

                    Map<String, Object> feedItemCommentMap = new HashMap<>();
                    feedItemCommentMap.put("feed", feedItem);
                    feedItemCommentMap.put("comment", comment);
                    // A replyCommentId of 0 marks a top-level comment and picks the
                    // comment-success text; any other value picks the reply-success text.
                    TGTToast.showToast(GameToolsManager.getInstance().getContext(), comment.replyCommentId == 0 ? "评论成功" : "回复成功");
                    EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_COMMENT_ADD, feedItemCommentMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        } else if (errCode == -31065) {
            // The toast and the tips are both posted to the UI thread; the tips get the comment
            // text that was being sent and the server message.
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TGTToast.showToast("" + message);
                    NetworkUtil2.showSendTeamCodeTips(ActivityTracker.getInstance(GameToolsManager.getInstance().getContext()).getCurrentActivity(), commentText, message);
                }
            });
        } else if (errCode == -34039) {
            String kickOutReason = "不当言论";
            String kickOutMsg = "您已被管理员踢出圈子多次，无法使用圈子动态相关功能，如对此次结果不满意请申诉！";
            // kickOutReason and kickOutMsg fall back to the defaults when missing.
            if (data != null) {
                JSONObject temp = data.optJSONObject("data");
                if (temp != null) {
                    kickOutReason = temp.optString("kickOutReason", kickOutReason);
                    // optString without a fallback returns an empty string for a missing key,
                    // which the check below turns back into the default message.
                    kickOutMsg = temp.optString("kickOutMsg");
                    if (TextUtils.isEmpty(kickOutMsg)) {
                        kickOutMsg = "您已被管理员踢出圈子多次，无法使用圈子动态相关功能，如对此次结果不满意请申诉！";
                    }
                }
            }

            Object objMomentId = params.get("momentId");
            long momentId = 0;
            // The instanceof test turns a missing or non-Long value into 0, and any id below 1
            // returns before the dialog is shown.
            if (objMomentId instanceof Long) {
                momentId = (Long) objMomentId;
            }
            if (momentId < 1) {
                return 0;
            }
            // The moment id goes to the dialog as a decimal string.
            KickOutHelper.show(GameToolsManager.getInstance().getContext(), kickOutReason, kickOutMsg, String.valueOf(momentId), "1");
        } else {
            int popup = 0;
            if (data != null) {
                // "popup" is read from the top level of data, not from data.data; a value of 1
                // suppresses the toast.
                popup = data.optInt("popup", 0);
            }
            if (popup != 1) {
                TGTToast.showToast("" + message);
            }
        }

        // Every path returns 0, including the early return for an invalid moment id.
        return 0;
    }

    @Override
    public void setCallback(NetEndListener listener) {
        super.setCallback(listener);
    }
}
