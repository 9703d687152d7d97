/*
 * Sends a request to flip a comment's like state. toggleLike works out the requested state from
 * the comment's current flag and passes the ids to sendLike. sendLike sends a like scene in the
 * background. On success it posts an event with the comment id and the new state; on failure it
 * shows the server message as a toast.
 */
package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentLikeHelper {
    public static void toggleLike(CommentItem comment, ContextWrapper moment) {
        if (comment != null && moment != null) {
            // An isLike of 0 means not yet liked, so the request asks to like (type 1); any other
            // value asks to unlike (type 0).
            boolean isLike = comment.isLike == 0;
            int type = isLike ? 1 : 0;
            sendLike(type, comment.gameId, moment.userId, moment.roleId, comment.commentId);
        }
    }

    public static void sendLike(final int like, int gameId, long userId, long roleId, final long commentId) {
        LegacyNetScene scene = new LikeCommentScene(gameId, userId, roleId, commentId, like);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int code, int errorCode, String msg, JSONObject result, Object extra) {
                if (code == 0 && errorCode == 0) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("commentId", commentId);
                    data.put("type", like);
                    // Listeners get only the comment id and the requested state; the comment's own
                    // isLike field is not changed here.
                    EventCenter.getInstance().postEventWithData(EventId.ON_STG_COMMENT_LIKE_MOD, data);
                } else {
                    TGTToast.showToast("" + msg);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }
}
