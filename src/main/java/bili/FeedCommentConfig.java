/*
 * Holds per-page settings for feed comments: the current game, the user's info, URL prefixes read
 * from the game's parameter JSON, a display mode, a time range and the listeners the page
 * supplies. The constructor takes game fields from the current sub-game when GameManager.isDNFIP()
 * is true and from the current game otherwise. commentHandler reads commentActionListener at each
 * call, so a listener set after construction is still used.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.comment.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedCommentConfig {

    public int gameId;
    public int roleType;
    public String levelUrlPrefix;
    public UserInfo userInfo;
    public boolean isEnabled;
    public String vidUrlPrefix;
    public FeedItem feedItem;
    public FeedCommentListener commentActionListener;
    public FeedItemListener feedItemListener;
    /**
     * Set to 1 in initFromGame; setMode replaces it.
     */
    public int mode;
    public long startTime;
    public long endTime;
    /**
     * Carries out what the comment input and menus choose, through the page's comment listener
     * (commentActionListener, which every page sets): adding a comment is its onCommentReplied,
     * deleting one onCommentLiked, liking one onCommentDelete (each page's like toggle), deleting a
     * reply onCommentSelected, blacklisting onCommentHidden,
     * sinking onCommentClicked and pinning onCommentShare. Nothing happens while no listener is set.
     */
    public final CommentHandler commentHandler = new ListenerCommentHandler();

    public FeedCommentConfig() {
        initFromGame();
    }

    private void initFromGame() {
        GameItem gameItem;
        if (GameManager.isDNFIP()) {
            gameItem = AccountMgr.getInstance().getCurrentSubGame();
        } else {
            gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        }

        // Set whether or not a game is found.
        userInfo = UserInfo.createMyUserInfo();

        // Without a game, gameId stays 0 and both prefixes stay null.
        if (gameItem != null) {
            gameId = gameItem.f_gameId;
            // A missing or empty parameter string leaves both prefixes null, and a key missing
            // from the JSON gives an empty string from optString.
            if (!TextUtils.isEmpty(gameItem.f_urlParam))
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(gameItem.f_urlParam);
                    vidUrlPrefix = jsonObject.optString("vidUrlPrefix");
                    levelUrlPrefix = jsonObject.optString("levelUrlPrefix");
                } catch (JSONException e)
                {
                    // Malformed JSON is only printed; construction still succeeds with both
                    // prefixes null.
                    e.printStackTrace();
                }
            }
        }
        // roleType and mode get the same values whatever game is found.
        roleType = 0;
        mode = 1;

    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Both bounds are stored as given, with no check that startTime comes before endTime.
     */
    public void setTimeRange(long startTime,long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }


    /**
     * Every action is dropped without any notice while commentActionListener is null.
     */
    private class ListenerCommentHandler implements CommentHandler, Refreshable {
        @Override
        public void addComment(long feedId, CommentItem item) {
            if (commentActionListener != null) commentActionListener.onCommentReplied(feedId, item);
        }

        @Override
        public void deleteComment(long feedId, CommentItem item) {
            if (commentActionListener != null) commentActionListener.onCommentLiked(feedId, item);
        }

        @Override
        public void likeComment(long feedId, CommentItem item) {
            if (commentActionListener != null) commentActionListener.onCommentDelete(feedId, item);
        }

        @Override
        public void deleteReply(CommentItem item) {
            if (commentActionListener != null) commentActionListener.onCommentSelected(item);
        }

        @Override
        public void addToBlacklist(long userId) {
            if (commentActionListener != null) commentActionListener.onCommentHidden(userId);
        }

        @Override
        public void sinkBottom(FeedCommentConfig config, CommentItem item) {
            if (commentActionListener != null) commentActionListener.onCommentClicked(config, item);
        }

        @Override
        public void setTop(FeedCommentConfig config, CommentItem item) {
            if (commentActionListener != null) commentActionListener.onCommentShare(config, item);
        }

        @Override
        public void refresh() {
            // A refresh reaches the listener only when the listener also implements Refreshable;
            // otherwise nothing happens.
            if (commentActionListener instanceof Refreshable) ((Refreshable) commentActionListener).refresh();
        }
    }

    /** The comment actions of a moment page. */
    public interface CommentHandler {
        void addComment(long feedId, CommentItem item);
        void deleteComment(long feedId, CommentItem item);
        void likeComment(long feedId, CommentItem item);
        void deleteReply(CommentItem item);
        void addToBlacklist(long userId);
        /**
         * sinkBottom and setTop also pass the config, so the listener can read this page's
         * settings.
         */
        void sinkBottom(FeedCommentConfig config, CommentItem item);
        void setTop(FeedCommentConfig config, CommentItem item);
    }
}
