/*
 * Network scene that sends one orderId to the /game/checkmoney command; onNetEnd returns 0 without
 * reading the result, code or response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckMoneyScene extends LegacyNetScene {
   private Map<String, Object> params = new HashMap();

   public CheckMoneyScene(String orderId) {
      this.params.put("orderId", orderId);
   }

   @Override
   protected Map<String, Object> getRequestParams() {
      // Returns the field itself, so any change a caller makes to this map alters the request.
      return this.params;
   }

   @Override
   public String getSceneCmd() {
      return "/game/checkmoney";
   }

   @Override
   protected int onNetEnd(int result, int code, String message, JSONObject response) {
      return 0;
   }
}
