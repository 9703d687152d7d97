/*
 * Callbacks for taps on a comment's avatar and text, for a long press, and for reply, more and
 * praise; the last three also receive a CommentCallback.
 */
package bili;

import com.tencent.gamehelper.model.Comment;

public interface CommentActionListener {
    void onAvatarClick(Comment comment);

    void onTextClick(Comment comment);

    void onLongClick(Comment comment);

    void onReplyClick(Comment comment, CommentCallback callback);

    void onMoreClick(Comment comment, CommentCallback callback);

    void onPraiseClick(Comment comment, CommentCallback callback);
}
