/*
 * Keeps a paged list of a feed's comments and changes it in place. createScene builds a
 * CommentListScene2 request from cursorTime, the time of the loaded comment with that id, the ids
 * already seen, lastCursor and lastKey. parseItems turns the response "list" into FeedEntry rows
 * and skips ids already in itemIds. It then records lastId and "nextParam" and may add a
 * folded-count text row. loadNext copies lastId into cursorTime for the next request. Top-level
 * comments are rows of type 10. Replies live in their root comment's replyList, which
 * addNewComment, updateLikeState and removeComment edit directly.
 */
package bili;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表
 */
public class CommentListPage extends PagedListLoader {
    /**
     * The "lastId" of the most recent parsed response, or 0 when it is missing or before any
     * parse; loadNext moves it into cursorTime.
     */
    private long lastId = 0L;

    public CommentListPage(ContextWrapper context) {
        super(context);
    }

    /**
     * Scans the loaded rows from the end and returns the time of the first type-10 comment whose
     * id matches; returns 0 when no loaded comment has that id.
     */
    private long findCommentTime(long commentId) {
        for (int i = items.size() - 1; i >= 0; i--) {
            FeedEntry item = items.get(i);
            // Type 10 marks a row whose data is a CommentItem, which the cast below relies on.
            if (item.type == 10) {
                CommentItem comment = (CommentItem) item.data;
                if (comment.commentId == commentId) {
                    return comment.time;
                }
            }
        }
        return 0;
    }

    @Override
    public LegacyNetScene createScene() {
        // cursorTime is looked up as a comment id, so the request carries both that id and its
        // time.
        long time = findCommentTime(cursorTime);
        String ids = null;
        try {
            // The seen ids are joined under the lock on this, e.g. ids 5 and 9 give "5|9". If a
            // ConcurrentModificationException is caught, ids stays null and the request goes out
            // without them.
            synchronized (this) {
                ids = TextUtils.join("|", itemIds);
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        return new CommentListScene2(context.gameId, context.userId, context.feedId, cursorTime,
                time, ids, lastCursor, lastKey);
    }

    @Override
    public List<FeedEntry> parseItems(JSONObject data) {
        // This local list shadows the items field and holds only this page's new rows; they join
        // the field at the end.
        List<FeedEntry> items = new ArrayList<>();
        try {
            JSONArray jsonArray = data.getJSONArray("list");
            int whiteStatus = data.optInt("whiteStatus", 0);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                CommentItem item = CommentItem.initFromJson(jsonItem, 0L, whiteStatus);
                // Drops any comment whose id is already known, whether it came from an earlier
                // page or from addNewComment. For example, a comment 42 posted locally is not
                // added twice when a page returns 42.
                if (!itemIds.contains(item.commentId)) {
                    items.add(FeedEntry.create(context.feedId, item));
                    itemIds.add(item.commentId);
                }
            }
            // Caps itemIds at 200 by removing the first excess ids in iteration order. With 230
            // ids, excess is 30, and the postfix test lets exactly 30 removals run.
            int excess = itemIds.size() - 200;
            if (excess > 0) {
                Iterator<Long> itemIterator = itemIds.iterator();
                int removedCount = 0;
                while (itemIterator.hasNext() && removedCount++ < excess) {
                    itemIterator.next();
                    itemIterator.remove();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        appendResult(items, data);
        // optLong gives 0 and optString gives "" when these keys are missing.
        lastId = data.optLong("lastId");
        lastCursor = data.optString("nextParam");
        // The -1 defaults mean a missing count or hasMore flag never adds the folded row.
        int rubbishCount = data.optInt("rubbitshCommentNum", -1);
        // Only on the last page (hasMore exactly 0), with a positive count and an empty lastKey.
        // If this page produced exactly one row and it is type 13, that row is replaced by the
        // text row, e.g. a count of 3 gives "已折叠3条对您帮助不大的评论".
        if (data.optInt("hasMore", -1) == 0 && rubbishCount > 0 && TextUtils.isEmpty(lastKey)) {
            if (items.size() == 1) {
                FeedEntry itemDelete = items.get(0);
                if (itemDelete != null && itemDelete.type == 13) {
                    items.remove(0);
                }
            }
            items.add(createTextItem(String.format("已折叠%1s条对您帮助不大的评论", rubbishCount)));
        }
        // Called before this.items grows by the new rows.
        removeTrailingText();
        // The same new rows are both appended to the field and returned.
        this.items.addAll(items);
        return items;
    }

    @Override
    public void loadNext() {
        // Only moves the cursor; the request itself comes from createScene.
        cursorTime = lastId;
    }

    /**
     * rootCommentId 0 means a top-level comment. Its id goes into itemIds so a later page skips
     * it, every loaded comment loses its isNewPublish mark, and the new row goes to index 0.
     */
    public void addNewComment(CommentItem commentItem) {
        if (commentItem.rootCommentId == 0) {
            itemIds.add(commentItem.commentId);
            for (int i = 0; i < items.size(); i++) {
                FeedEntry item = items.get(i);
                if (item.type == 10 && item.data instanceof CommentItem) {
                    CommentItem data = (CommentItem) item.data;
                    if (data.isNewPublish) {
                        data.isNewPublish = false;
                    }
                }
            }
            this.items.add(0, FeedEntry.create(context.feedId, commentItem));
        } else {
            // For a reply, the root comment's row is found. Its replies lose isNewPublish, the
            // reply is inserted first, and the scan stops. If the root is not loaded, nothing
            // changes.
            for (int i = 0; i < items.size(); i++) {
                FeedEntry item = items.get(i);
                if (item.type == 10) {
                    CommentItem comment = (CommentItem) item.data;
                    if (comment.commentId == commentItem.rootCommentId) {
                        for (CommentItem reply : comment.replyList) {
                            if (reply.isNewPublish) {
                                reply.isNewPublish = false;
                            }
                        }
                        comment.replyList.add(0, commentItem);
                        // replyTotal is text and is only bumped when it holds an integer, e.g. "7"
                        // becomes "8".
                        if (MiscUtils.isInteger(comment.replyTotal)) {
                            long total = MiscUtils.parseLongOrZero(comment.replyTotal);
                            total += 1;
                            comment.replyTotal = "" + total;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sets the like flag on the matching top-level comment or on a reply inside any loaded
     * comment. A non-zero isLike adds 1 and zero subtracts 1, clamped at 0, so unliking "0" stays
     * "0".
     */
    public void updateLikeState(long commentId, int isLike) {
        for (int i = 0; i < items.size(); i++) {
            FeedEntry item = items.get(i);
            if (item.type == 10) {
                CommentItem commentItem = (CommentItem) item.data;
                if (commentItem.commentId == commentId) {
                    commentItem.isLike = isLike;
                    if (MiscUtils.isInteger(commentItem.likeTotal)) {
                        long total = MiscUtils.parseLongOrZero(commentItem.likeTotal);
                        total += isLike != 0 ? 1 : -1;
                        commentItem.likeTotal = "" + Math.max(total, 0);
                    }
                    // This break ends the whole scan. The break after a reply match only leaves
                    // that reply list, so later rows are still checked.
                    break;
                }else {
                    if (commentItem.replyList != null && commentItem.replyList.size() > 0) {
                        for (CommentItem replyItem : commentItem.replyList) {
                            if (replyItem != null && replyItem.commentId == commentId) {
                                replyItem.isLike = isLike;
                                if (MiscUtils.isInteger(replyItem.likeTotal)) {
                                    long total = MiscUtils.parseLongOrZero(replyItem.likeTotal);
                                    total += isLike != 0 ? 1 : -1;
                                    replyItem.likeTotal = "" + Math.max(total, 0);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A top-level id is also dropped from itemIds, so the same id from a later page would be
     * accepted again. Only the first matching row is removed.
     */
    public void removeComment(long commentId, long rootCommentId) {
        if (rootCommentId == 0) {
            itemIds.remove(commentId);
            for (Iterator<FeedEntry> iterator = items.iterator(); iterator.hasNext(); ) {
                FeedEntry item = iterator.next();
                if (item.type == 10 && ((CommentItem) item.data).commentId == commentId) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                FeedEntry item = items.get(i);
                if (item.type == 10) {
                    CommentItem commentItem = (CommentItem) item.data;
                    Log.d("NavCommentPage", "itemCommentId:" + commentItem.commentId + ", root:" + rootCommentId);
                    boolean remove = false;
                    // Reply removal looks only inside the root comment's replyList and lowers a
                    // numeric replyTotal by 1.
                    if (commentItem.commentId == rootCommentId) {
                        for (Iterator<CommentItem> iterator = commentItem.replyList.iterator(); iterator.hasNext(); ) {
                            CommentItem replyItem = iterator.next();
                            Log.d("NavCommentPage", "replyItem:" + replyItem.commentId + ", comment:" + commentId);
                            if (replyItem.commentId == commentId) {
                                iterator.remove();
                                if (MiscUtils.isInteger(commentItem.replyTotal)) {
                                    long total = MiscUtils.parseLongOrZero(commentItem.replyTotal);
                                    commentItem.replyTotal = "" + (total - 1);
                                }
                                remove = true;
                                break;
                            }
                        }
                    }
                    // The outer scan stops only when a reply was actually removed. A matching root
                    // without that reply lets the loop go on.
                    if (remove) {
                        break;
                    }
                }
            }
        }
    }
}
