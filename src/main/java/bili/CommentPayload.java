/*
 * Extends the add-comment scene's request parameters with a cleId entry, added after the
 * superclass constructor fills them.
 */
package bili;

import com.tencent.gamehelper.ui.moment.model.CommentItem;

public class CommentPayload extends AddCommentScene {
    public CommentPayload(CommentItem commentItem, long roleId, long gameId, long cleId) {
        super(commentItem, roleId, gameId);
        params.put("cleId",cleId);
    }
}
