package bili;

import com.tencent.gamehelper.model.Comment;

/**
 * Builds comment item views: empty, top-level or secondary.
 */
public interface CommentApi {
    CommentItemView2 createEmpty();

    CommentItemView2 createFor(Comment comment);

    CommentItemView2 createSecondaryFor(Comment comment);
}
