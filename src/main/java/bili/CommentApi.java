package bili;

import com.tencent.gamehelper.model.Comment;

/**
 * Builds comment item views: empty, top-level or secondary.
 */
public interface CommentApi {
    NoOpClickSpan createEmpty();

    NoOpClickSpan createFor(Comment comment);

    NoOpClickSpan createSecondaryFor(Comment comment);
}
