/*
 * Builds a request to /circle/setadmin with the circle id, game id, friend user ids and a flag.
 * Its reply handler returns 0 without reading the reply.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetCircleAdminScene extends LegacyNetScene {

  private Map<String, Object> requestParams;

  public SetCircleAdminScene(long cleId, String friendUserIds, int flag, int gameId) {
    this.requestParams = new HashMap<>();
    this.requestParams.put("cleId", cleId);
    this.requestParams.put("gameId", gameId);
    // The friend ids travel as one string, unchanged.
    this.requestParams.put("friendUserIds", friendUserIds);
    this.requestParams.put("flag", flag);
  }

  @Override
  protected Map<String, Object> getRequestParams() {
    return this.requestParams;
  }

  @Override
  public String getSceneCmd() {
    return "/circle/setadmin";
  }

  @Override
  protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject response) {
    return 0;
  }
}
