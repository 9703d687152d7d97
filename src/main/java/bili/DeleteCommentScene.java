/*
 * Builds a delete-comment request whose parameters are all fixed in the constructor. The response
 * is not read: onNetEnd returns 0 whatever the outcome.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除评论
 */
public class DeleteCommentScene extends LegacyNetScene {

  private Map<String, Object> params = new HashMap<>();

  public DeleteCommentScene(long commentBelongUserId, long loginUserId, long currentCommentId) {
    super();
    GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
    // 设置参数
    params.put("gameId", gameInfo != null ? gameInfo.f_gameId : 0);
    params.put("userId", loginUserId);
    params.put("commentId", currentCommentId);
    // The same commentBelongUserId value is sent as both iInfoId and belongId, and belongType is
    // always 1.
    params.put("iInfoId", commentBelongUserId);
    params.put("belongId", commentBelongUserId);
    params.put("belongType", 1);
  }

  @Override
  public String getSceneCmd() {
    return "/trpc.yoyo.commentsvr.CommentAPI/DeleteComment";
  }

  @Override
  protected Map<String, Object> getRequestParams() {
    return params;
  }

  @Override
  protected int onNetEnd(int errCode, int subErrorCode, String errMsg, JSONObject data) {
    return 0;
  }
}
