/*
 * Network scene that sends a role id, a game id and a money id to /game/grabmoney; onNetEnd
 * returns 0 without reading result, code or response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GrabMoneyScene extends LegacyNetScene {
   private Map<String, Object> params = new HashMap();

   public GrabMoneyScene(long roleId, int gameId, String moneyId) {
      // roleId and gameId are stored as boxed Long and Integer, not as strings.
      this.params.put("roleId", roleId);
      this.params.put("gameId", gameId);
      this.params.put("moneyId", moneyId);
   }

   @Override
   protected Map<String, Object> getRequestParams() {
      return this.params;
   }

   @Override
   public String getSceneCmd() {
      return "/game/grabmoney";
   }

   @Override
   protected int onNetEnd(int result, int code, String message, JSONObject response) {
      return 0;
   }
}
