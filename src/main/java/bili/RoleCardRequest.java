/*
 * Requests a role card through /game/rolecard. All constructors chain into the seven-argument one,
 * which fills the parameter map; most optional ids are added only when positive, and the current
 * role and the QQ ticket fill the gaps. When withRoleCard is set and the call succeeds, onNetEnd
 * stores the reply as a RoleCard, posts ON_GET_ROLE_INFO_SUCCESS and copies roleIcon onto the
 * locally known role.
 */
package bili;

import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.RoleCardStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleCardRequest extends LegacyNetScene {

   private Map<String, Object> params = new HashMap<>();
   private int gameId;
   private long roleId;
   private boolean withRoleCard;
   /**
    * Used in onNetEnd to choose between saving the role with the false flag plus an icon-update
    * event, and a plain save.
    */
   private boolean updateRoleIcon;

   public void setUpdateRoleIcon(boolean updateRoleIcon) {
      this.updateRoleIcon = updateRoleIcon;
   }

   /**
    * Resolves to the myRoleId overload with myRoleId 0, which falls back to the current account
    * role; withRoleCard ends up true.
    */
   public RoleCardRequest(int gameId, long roleId, int apiVersion) {
      this(gameId, roleId, 0, apiVersion);
   }

   /**
    * The only overload that passes an area id through; it always sets withRoleCard to true.
    */
   public RoleCardRequest(int gameId, long roleId, long myRoleId, long roleAreaId, int apiVersion) {
      this(gameId, roleId, myRoleId, apiVersion, roleAreaId, 0, true);
   }

   /**
    * Resolves to the roleAreaId overload with area 0, so withRoleCard is true.
    */
   public RoleCardRequest(int gameId, long roleId, long myRoleId, int apiVersion) {
      this(gameId, roleId, myRoleId, 0, apiVersion);
   }

   public RoleCardRequest(int gameId, long roleId, int apiVersion, boolean withRoleCard) {
      this(gameId, roleId, 0, apiVersion, withRoleCard);
   }

   public RoleCardRequest(int gameId, long roleId, long myRoleId, int apiVersion, boolean withRoleCard) {
      this(gameId, roleId, myRoleId, apiVersion, 0, 0, withRoleCard);
   }

   /**
    * The area id is fixed at 0 here; only the friend user id is passed through.
    */
   public RoleCardRequest(int gameId, long roleId, long myRoleId, int apiVersion, long friendUserId, boolean withRoleCard) {
      this(gameId, roleId, myRoleId, apiVersion, 0, friendUserId, withRoleCard);
   }

   public RoleCardRequest(int gameId, long roleId, long myRoleId, int apiVersion, long areaId, long friendUserId, boolean withRoleCard) {
      params.put("gameId", gameId);
      // A role id of zero or less is left out, and onNetEnd can then take the id from the reply.
      if (roleId > 0) {
         params.put("roleId", roleId);
      }
      this.gameId = gameId;
      this.roleId = roleId;
      this.withRoleCard = withRoleCard;

      // Example: myRoleId 0 with a current role of id 55 sends myRoleId 55; with no current role
      // the key is absent.
      if (myRoleId > 0) {
         params.put("myRoleId", myRoleId);
      } else {
         if (AccountMgr.getInstance().getCurrentRole() != null) {
            params.put("myRoleId", AccountMgr.getInstance().getCurrentRole().f_roleId);
         }
      }

      // Versions below 2 are not sent.
      if (apiVersion >= 2) {
         params.put("apiVersion", apiVersion);
      }
      if (friendUserId > 0) {
         params.put("friendUserId", friendUserId);
      }
      // roleAreaId is always sent, as 0 when no area was given.
      params.put("roleAreaId", areaId);

      // The token and openid are added only when AccountHelper returns a ticket.
      QQOpenSdkTicket ticket = AccountHelper.getTicket();
      if (ticket != null) {
         params.put("accessToken", ticket.accessToken);
         params.put("openid", ticket.openId);
      }
   }

   @Override
   protected Map<String, Object> getRequestParams() {
      return params;
   }

   @Override
   protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject jsonObject) {
      // A failed call, a null reply or withRoleCard set to false leaves storage untouched; 0 is
      // returned in every case.
      if (withRoleCard && errCode == 0 && errType == 0 && jsonObject != null) {
         RoleCard roleCard = new RoleCard();
         // A positive roleId in the reply replaces the requested one, which covers requests sent
         // without a roleId; 0 keeps the original.
         long newRoleId = NumberUtil.getLong(jsonObject.optJSONObject("data"), "roleId");
         if (newRoleId > 0) {
            roleId = newRoleId;
         }
         roleCard.f_roleId = this.roleId;
         roleCard.f_gameId = this.gameId;
         // The card stores the whole reply, not only its data object.
         roleCard.f_jsonData = jsonObject.toString();
         RoleCardStorage.getInstance().addOrUpdate(roleCard);
         EventCenter.getInstance().postEvent(EventId.ON_GET_ROLE_INFO_SUCCESS, jsonObject.toString(), this.roleId);
         // The icon is copied only for roles that RoleManager already knows.
         Role role = RoleManager.getInstance().getRoleByRoleId(this.roleId);
         if  (role != null) {
            try {
               // getJSONObject throws when data is absent; the catch prints the trace and the icon
               // update is skipped.
               JSONObject jsonData = jsonObject.getJSONObject("data");
               role.f_roleIcon = jsonData.optString("roleIcon");
               if (updateRoleIcon) {
                  RoleStorage.getInstance().addOrUpdate(role, false);
                  EventCenter.getInstance().postEventWithData(EventId.ON_COMMON_ROLE_ICON_UPDATE, jsonObject.toString());
               } else {
                  RoleStorage.getInstance().addOrUpdate(role);
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }
      }
      return 0;
   }

   @Override
   public String getSceneCmd() {
      return "/game/rolecard";
   }

}
