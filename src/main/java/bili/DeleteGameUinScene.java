/*
 * Asks the server to unbind a game account (uin) from the user, through /user/delgameuin, with the
 * platform userId and token and the gameId and uin as strings. When both result and code are 0,
 * onNetEnd deletes the local role for that game and uin. For CF-type gather games, if that role
 * was the last-used WebView role, it also clears that record and picks and saves a new default
 * through pickDefaultRole. It then refreshes the game's roles: a full role update if the game has
 * chat, otherwise a background GetChatRolesRequest if it has roles. gameId and uin are kept in
 * fields so the callback can use them.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeleteGameUinScene extends LegacyNetScene {
   private int gameId;
   private Map<String, Object> params = new HashMap();
   private String uin;

   public DeleteGameUinScene(int gameId, String uin) {
      // Precondition: a platform account must be present, because its userId and token are read
      // with no null check.
      PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
      this.params.put("userId", accountInfo.userId);
      this.params.put("token", accountInfo.token);
      Map map = this.params;
      StringBuilder builder = new StringBuilder();
      // Appending to an empty builder turns the int into its decimal text, so gameId 42 is sent as
      // "42".
      builder.append("");
      builder.append(gameId);
      map.put("gameId", builder.toString());
      map = this.params;
      builder = new StringBuilder();
      // A null uin is sent as the four-letter text "null" rather than being left out.
      builder.append("");
      builder.append(uin);
      map.put("uin", builder.toString());
      this.gameId = gameId;
      this.uin = uin;
   }

   // Uses the current role when one is set, otherwise the main role; the first role is the fallback.
   private Role pickDefaultRole() {
      // Copies into a fresh list so that a null result from RoleManager counts as having no roles,
      // which makes the method return null.
      ArrayList roles = new ArrayList();
      List gameRoles = RoleManager.getInstance().getRolesByGameId(this.gameId);
      if (gameRoles != null) {
         roles.addAll(gameRoles);
      }

      Role picked;
      if (roles.size() > 0) {
         picked = (Role)roles.get(0);
         Role currentRole = AccountMgr.getInstance().getCurrentRole();
         long currentRoleId;
         if (currentRole != null) {
            currentRoleId = currentRole.f_roleId;
         } else {
            currentRoleId = 0L;
         }

         // A role id of 0 means no current role, so the main-role search runs instead.
         if (currentRoleId != 0L) {
            Iterator iterator = roles.iterator();

            // The loop does not break, so if several roles match, the last one in list order is
            // picked.
            while(iterator.hasNext()) {
               Role role = (Role)iterator.next();
               if (role.f_roleId == currentRoleId) {
                  picked = role;
               }
            }
         } else {
            Iterator iterator = roles.iterator();

            while(iterator.hasNext()) {
               Role role = (Role)iterator.next();
               if (role.f_isMainRole) {
                  picked = role;
               }
            }
         }
      } else {
         picked = null;
      }

      // The pick is stored only for a positive gameId, as the last-used role under the WebView
      // module name.
      if (picked != null && this.gameId > 0) {
         RoleManager.getInstance();
         RoleManager.saveLastUsedRole(picked, this.gameId, AppModule.WebView.getModuleName());
      }

      return picked;
   }

   @Override
   protected Map<String, Object> getRequestParams() {
      return this.params;
   }

   @Override
   public String getSceneCmd() {
      return "/user/delgameuin";
   }

   @Override
   protected int onNetEnd(int result, int code, String message, JSONObject response) {
      // Local cleanup runs only when the transport result and the server code are both 0; any
      // failure leaves the stored data as it was.
      if (result == 0 && code == 0) {
         Role deletedRole = RoleManager.getInstance().getAccountByGameIdAndUin(this.gameId, this.uin);
         if (deletedRole != null) {
            RoleStorage.getInstance().del(deletedRole);
            if (GameManager.isCFTypeGatherGame()) {
               Role lastUsedRole = RoleManager.getLastUsedRole(this.gameId, AppModule.WebView.getModuleName());
               if (lastUsedRole != null) {
                  String lastUin = lastUsedRole.f_uin;
                  // A null uin on the last-used role skips the reset; otherwise the uins must
                  // match exactly.
                  if (lastUin != null && lastUin.equals(deletedRole.f_uin)) {
                     RoleManager.removeLastUsedRole(this.gameId, AppModule.WebView.getModuleName());
                     // The return value is dropped; the call is made so that the new default is
                     // saved as last used.
                     this.pickDefaultRole();
                  }
               }
            }
         }

         GameItem gameItem = GameStorage.getInstance().getItemByGameId(this.gameId);
         if (gameItem != null) {
            // The chat flag takes precedence, so a game that has both chat and roles only gets
            // updateRoles.
            if (gameItem.f_chat) {
               ComplexRoleManager.getInstance().updateRoles(gameItem.f_gameId, true, true, null);
            } else if (gameItem.f_role) {
               GetChatRolesRequest request = new GetChatRolesRequest(gameItem.f_gameId, gameItem.f_gameName);
               NetSceneQueue.getInstance().sendInBackground(request);
            }
         }
      }

      // Returns 0 on success and on failure alike.
      return 0;
   }
}
