/*
 * Declares callbacks for a comment list: binding a like control, replying to a comment with a
 * callback, and dismissal.
 */
package bili;

import android.view.View;

import com.tencent.gamehelper.model.Comment;

public interface CommentListActionListener {
    void bindLike(View view, Comment comment, boolean flag);

    void onReply(Comment comment, CommentCallback callback);

    void onDismiss();
}
