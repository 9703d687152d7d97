package bili;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.comment.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lists under one feed's detail page, one pager per nav type: 10 comments (CommentListPage),
 * 11 likes, 12 forwards (FeedCommentPager). The current type picks the pager that builds the next
 * request, parses its reply and holds the rows loaded so far, so switching back to a type can show
 * its rows again without a request.
 */
public class MomentTypeDispatcher {
    private final ContextWrapper context;
    private final SparseArray<PagedListLoader> pagers = new SparseArray<>();
    private final CommentListPage commentPage;
    private final FeedCommentPager forwardPage;
    private int type;
    /** Set when the cached rows no longer match the feed (a like or count changed elsewhere). */
    private boolean outdated;

    public MomentTypeDispatcher(ContextWrapper context, int type) {
        this.context = context;
        commentPage = new CommentListPage(context);
        forwardPage = new FeedCommentPager(context);
        pagers.put(10, commentPage);
        pagers.put(11, new LikeListPage(context));
        pagers.put(12, forwardPage);
        this.type = type;
    }

    /** An unknown type falls back to the comments. */
    private PagedListLoader current() {
        return pagers.get(type, commentPage);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Every pager starts again from its first page, e.g. after a pull to refresh of the whole
     * page.
     */
    public void reset() {
        for (int i = 0; i < pagers.size(); i++) {
            pagers.valueAt(i).reset();
        }
        outdated = false;
    }

    /** Only the current type starts again from its first page. */
    public void refresh() {
        current().reset();
    }

    /** The cursor of the next page; 0 before the first page has been read. */
    public Long getId() {
        return current().cursorTime;
    }

    /** True once the current type's last page has been read. */
    public boolean isFinished() {
        return current().hasMore;
    }

    /**
     * True when the current type's rows can't be shown again as they are: more pages remain on the
     * server, or the rows are outdated.
     */
    public boolean hasMore() {
        return outdated || !current().hasMore;
    }

    /** false: the cached rows are being reloaded; true: they are outdated and reload on next use. */
    public void setEnabled(boolean outdated) {
        this.outdated = outdated;
    }

    public LegacyNetScene getScene() {
        PagedListLoader pager = current();
        pager.setLoading(true);
        return pager.createScene();
    }

    /** Rows of this reply's page; the pager also keeps them for getItems. */
    public List<FeedEntry> parseResponse(JSONObject data) {
        PagedListLoader pager = current();
        pager.setLoading(false);
        return pager.parseItems(data);
    }

    /** Every row of the current type loaded so far. */
    public List<FeedEntry> getItems() {
        return current().items;
    }

    /** After a page has been added to the list: the next request asks for the page after it. */
    public void start() {
        current().loadNext();
    }

    /** The request under way is dropped (its reply is not for the list any more). */
    public void stop() {
        current().setLoading(false);
    }

    /** The list type sent with the comment request ("rubbish" asks for the folded comments). */
    public String getKey() {
        return current().lastKey;
    }

    public void setKey(String key) {
        current().lastKey = key;
    }

    /** A comment the user just sent goes first (a reply goes under its root comment). */
    public void sendComment(CommentItem commentItem) {
        commentPage.addNewComment(commentItem);
    }

    /** A deleted comment: top level when rootCommentId is 0, else a reply under that root. */
    public void handleReply(long commentId, long rootCommentId) {
        commentPage.removeComment(commentId, rootCommentId);
    }

    /** A deleted forward (a moment of its own) leaves the forward list. */
    public void handleDelete(long forwardFeedId) {
        forwardPage.removeFeed(forwardFeedId);
    }

    /** A comment's like changed: isLike 1 liked, 0 not. */
    public void updateCommentState(long commentId, int isLike) {
        commentPage.updateLikeState(commentId, isLike);
    }

    /**
     * The likes come with the feed itself: the request is the feed's detail, and its "likeList"
     * gives one type 11 row per user. The whole list comes in one reply.
     */
    static class LikeListPage extends PagedListLoader {

        LikeListPage(ContextWrapper context) {
            super(context);
        }

        @Override
        public LegacyNetScene createScene() {
            return new MomentDetailScene(context.gameId, context.userId, context.roleId, context.feedId);
        }

        @Override
        public List<FeedEntry> parseItems(JSONObject data) {
            List<FeedEntry> items = new ArrayList<>();
            try {
                JSONArray likes = data.optJSONArray("likeList");
                if (likes == null && !TextUtils.isEmpty(data.optString("likeList"))) {
                    likes = new JSONArray(data.optString("likeList"));
                }
                for (int i = 0; likes != null && i < likes.length(); i++) {
                    JSONObject like = likes.getJSONObject(i);
                    UserInfo user = UserInfo.initFromJson(like);
                    if (TextUtils.isEmpty(user.nickname)) {
                        user.nickname = like.optString("name");
                    }
                    FeedEntry entry = FeedEntry.create(context.feedId, CommentItem.initFromUser(user, context.feedId, context.gameId));
                    entry.type = 11;
                    items.add(entry);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            appendResult(items, data);
            hasMore = true;
            this.items.clear();
            this.items.addAll(items);
            return items;
        }

        @Override
        public void loadNext() {
            // One reply holds every like, so there is no next page to move to.
            hasMore = true;
        }
    }
}
