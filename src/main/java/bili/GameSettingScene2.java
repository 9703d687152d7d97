/*
 * Network scene that requests /nzm/setting for one game. It sends a parameter map built once in
 * the constructor and ignores the server reply.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameSettingScene2 extends LegacyNetScene {
   private final Map<String, Object> requestParams = new HashMap<>();

   /**
    * gameId is boxed as a Long; category, parentId and system are constants shared by every
    * instance.
    */
   public GameSettingScene2(long gameId) {
      this.requestParams.put("gameId", gameId);
      this.requestParams.put("category", 5);
      this.requestParams.put("parentId", 0);
      this.requestParams.put("system", "android");
   }

   @Override
   protected Map<String, Object> getRequestParams() {
      return this.requestParams;
   }

   @Override
   public String getSceneCmd() {
      return "/nzm/setting";
   }

   /**
    * Returns 0 whatever the error codes or response JSON.
    */
   @Override
   protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject responseJson) {
      return 0;
   }
}
