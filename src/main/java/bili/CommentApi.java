package bili;

import com.tencent.gamehelper.model.Comment;

/**
 * Makes the click spans of a comment's reply list (CommentSpanBuilder): the "view more" link, a
 * user's name and a reply's content.
 */
public interface CommentApi {
    NoOpClickSpan getAll();

    NoOpClickSpan like(Comment comment);

    NoOpClickSpan unlike(Comment comment);
}
