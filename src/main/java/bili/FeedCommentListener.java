/*
 * Declares the callbacks a comment list sends to its host when a comment is clicked, liked,
 * replied to, shared, reported, deleted, hidden or selected, or when its count or state changes.
 */
package bili;

import com.tencent.gamehelper.ui.moment.model.CommentItem;

public interface FeedCommentListener {
    void onCommentCountChanged(long commentId);

    void onCommentStateChanged(long userId, int stateId);

    void onCommentClicked(FeedCommentConfig gameRoleInfo, CommentItem item);

    void onCommentLiked(long commentId, CommentItem item);

    void onCommentReported(int cmdId, long commentId);

    void onCommentDelete(long commentId, CommentItem item);

    void onCommentSelected(CommentItem item);

    void onCommentShare(FeedCommentConfig gameRoleInfo, CommentItem item);

    void onCommentReplied(long commentId, CommentItem item);

    void onCommentHidden(long commentId);
}
