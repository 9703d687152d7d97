/*
 * Builds a join-game request to /game/joingame carrying the game, group and role ids. Its reply
 * handler returns 0 without reading the reply.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JoinGameScene extends LegacyNetScene {

  private Map<String, Object> requestParams;

  public JoinGameScene(int gameId, long groupId, long roleId) {
    this.requestParams = new HashMap<>();
    // Keys are the request's field names; the values are boxed from the constructor arguments.
    this.requestParams.put("gameId", gameId);
    this.requestParams.put("groupId", groupId);
    this.requestParams.put("roleId", roleId);
  }

  @Override
  protected Map<String, Object> getRequestParams() {
    return this.requestParams;
  }

  @Override
  public String getSceneCmd() {
    return "/game/joingame";
  }

  @Override
  protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject response) {
    return 0;
  }

}
