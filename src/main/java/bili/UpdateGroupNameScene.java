/*
 * Renames a group through /game/updateselfgroup, sending the role id, group id and new name, plus
 * the userId when a platform account exists. When result and code are both 0, the new name is
 * written into the local Contact found by group id. It is also written into the Session found by
 * type 0, the group id and the role id. Each record is stored again only if it exists. The ids and
 * name are kept in fields so the callback can use them.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.SessionStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateGroupNameScene extends LegacyNetScene {
   private long groupId;
   private String groupName;
   private Map<String, Object> params = new HashMap();
   private long roleId;

   public UpdateGroupNameScene(long roleId, long groupId, String groupName) {
      this.params.put("roleId", roleId);
      this.params.put("groupId", groupId);
      this.params.put("groupName", groupName);
      PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
      // With no account the request is sent without a userId rather than failing.
      if (accountInfo != null) {
         this.params.put("userId", accountInfo.userId);
      }

      this.groupId = groupId;
      this.roleId = roleId;
      this.groupName = groupName;
   }

   @Override
   protected Map<String, Object> getRequestParams() {
      return this.params;
   }

   @Override
   public String getSceneCmd() {
      return "/game/updateselfgroup";
   }

   @Override
   protected int onNetEnd(int result, int code, String message, JSONObject response) {
      if (result == 0 && code == 0) {
         Contact contact = ContactManager.getInstance().getContact(this.groupId);
         // Both records are looked up first, so a missing contact does not stop the session
         // update.
         Session session = SessionMgr.getInstance().getSession(0, this.groupId, this.roleId);
         if (contact != null) {
            contact.f_roleName = this.groupName;
            ContactStorage.getInstance().update(contact);
         }

         if (session != null) {
            session.f_roleName = this.groupName;
            SessionStorage.getInstance().update(session);
         }
      }

      // Returns 0 whether the rename succeeded or not.
      return 0;
   }
}
