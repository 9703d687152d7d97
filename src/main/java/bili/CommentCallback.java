/*
 * Single-method listener that receives one Comment through onComment.
 */
package bili;

import com.tencent.gamehelper.model.Comment;

public interface CommentCallback {
    void onComment(Comment comment);
}
