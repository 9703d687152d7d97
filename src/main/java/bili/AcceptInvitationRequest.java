/*
 * Builds the request that accepts an invitation through the /near/acceptinvitation command. The
 * constructor fills the parameter map once, the base scene reads it through getRequestParams, and
 * onNetEnd receives the reply but returns 0 without acting on it.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AcceptInvitationRequest extends LegacyNetScene {

   private HashMap<String, Object> params = new HashMap<>();

   public AcceptInvitationRequest(long inUserId, long invitationId) {
      // A current game must be set. Its id picks the main role and is also sent as gameId.
      GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
      Role role = RoleManager.getInstance().getMainRoleByGameId(gameInfo.f_gameId);
      // When the game has no main role, roleId is sent as 0.
      params.put("roleId", role != null ? role.f_roleId : 0L);
      params.put("invitationId", invitationId);
      params.put("inUserId", inUserId);
      params.put("gameId", gameInfo.f_gameId);
   }

   @Override
   protected Map<String, Object> getRequestParams() {
      return params;
   }

   @Override
   protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject jsonObject) {

      if (errCode == 0 && errType == 0) {
         JSONObject data = jsonObject.optJSONObject("data");
      }
      return 0;
   }

   @Override
   public String getSceneCmd() {
      return "/near/acceptinvitation";
   }
}
