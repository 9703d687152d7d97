/*
 * Network request that invites either one user or role (first constructor) or a whole group
 * (second constructor), sending requestParams to /game/invitebtfriend. Each constructor fills
 * requestParams and records the ids in fields. On success, onNetEnd passes the response's inner
 * data object and those ids to saveInviteMessage. That method builds a MsgInfo of type 47 from the
 * server message, adds sender details from the local role, group contact and own app contact, and
 * stores it through MsgStorage. sceneType chooses which of the two storage paths runs.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.MsgStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InviteFriendScene extends LegacyNetScene {
  /**
   * Values for sceneType; saveInviteMessage branches on them.
   */
  public static int TYPE_INVITE_USER = 0;
  public static int TYPE_INVITE_GROUP = 1;

  public static String INVITE_SCENE_KEY = "INVITESCENE_KEY";

  private int sceneType = TYPE_INVITE_USER;

  /**
   * Returned as is by getRequestParams, and filled only in the constructors.
   */
  private Map<String, Object> requestParams = new HashMap<>();

  private long roleId;
  private long userId;
  private long inviteUserId;
  private long inviteRoleId;
  private long inviteGroupId;

  /**
   * inviteUserId takes precedence: when both invite ids are positive only inviteUserId is sent,
   * and when neither is positive no target key is sent.
   */
  public InviteFriendScene(long groupId, long userId, long roleId, long inviteUserId, long inviteRoleId) {
    sceneType = TYPE_INVITE_USER;
    requestParams.put("roleId", roleId);
    requestParams.put("groupId", groupId);
    if (inviteUserId > 0) {
      requestParams.put("inviteUserId", inviteUserId);
    } else if (inviteRoleId > 0) {
      requestParams.put("inviteRoleId", inviteRoleId);
    }
    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
    // gameId falls back to 0 when no current game is selected.
    requestParams.put("gameId", gameItem == null ? 0 : gameItem.f_gameId);

    this.userId = userId;
    this.roleId = roleId;
    this.inviteUserId = inviteUserId;
    this.inviteRoleId = inviteRoleId;
  }

  /**
   * userId, inviteUserId and inviteRoleId stay 0 here, so a message saved later has fromUserId 0.
   */
  public InviteFriendScene(long groupId, long roleId, long inviteGroupId) {
    sceneType = TYPE_INVITE_GROUP;
    requestParams.put("roleId", roleId);
    requestParams.put("groupId", groupId);
    requestParams.put("inviteGroupId", inviteGroupId);
    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
    requestParams.put("gameId", gameItem == null ? 0 : gameItem.f_gameId);

    this.roleId = roleId;
    this.inviteGroupId = inviteGroupId;
  }

  /**
   * Does nothing on null data, on a sceneType other than the two codes, or when MsgParser returns
   * null.
   */
  public static void saveInviteMessage(JSONObject data, int sceneType, long fromUserId,
      long fromRoleId, long toUserId, long toRoleId, long groupId) {
    if (data == null) {
      return;
    }
    if (sceneType == TYPE_INVITE_USER) {// 邀请用户
      MsgInfo msgInfo = MsgParser.parseMessage(data);
      if (msgInfo != null) {
        // 计算消息类型
        if (fromUserId > 0 && toUserId > 0) {
          msgInfo.f_msgType = 1;
        } else if (fromUserId > 0 && toRoleId > 0) {
          msgInfo.f_msgType = 4;
        } else if (fromRoleId > 0 && toUserId > 0) {
          msgInfo.f_msgType = 5;
        } else if (fromRoleId > 0 && toRoleId > 0) {
          msgInfo.f_msgType = 0;
        }
        msgInfo.f_type = 47;
        msgInfo.f_fromUserId = fromUserId;
        msgInfo.f_toUserId = toUserId;
        msgInfo.f_fromRoleId = fromRoleId;
        msgInfo.f_toRoleId = toRoleId;
        msgInfo.f_from = 2;
        // The server message id is read from the messageId key of the same data object.
        msgInfo.f_svrId = MiscUtils.getLong(data, "messageId");
        Role myRole = RoleManager.getInstance().getRoleByRoleId(fromRoleId);
        AppContact myAppContact = AppContactManager.getInstance().getMySelfContact();
        if (myRole != null) {
          MsgInfo.initRoleInfoByRole(msgInfo, myRole);
        }
        // App contact details are applied only when the sender's local role exists and has f_vest
        // 0.
        if (myAppContact != null && myRole != null && myRole.f_vest == 0) {
          MsgInfo.initAppInfoByAppContact(msgInfo, myAppContact);
        }
        MsgStorage.getInstance().addOrUpdate(msgInfo);
      }
    } else if (sceneType == TYPE_INVITE_GROUP) {// 邀请群
      MsgInfo msgInfo = MsgParser.parseMessage(data);
      if (msgInfo != null) {
        msgInfo.f_type = 47;
        msgInfo.f_fromUserId = fromUserId;
        msgInfo.f_msgType = 0;
        msgInfo.f_fromRoleId = fromRoleId;
        msgInfo.f_groupId = groupId;
        msgInfo.f_from = 2;
        msgInfo.f_svrId = MiscUtils.getLong(data, "messageId");
        Role myRole = RoleManager.getInstance().getRoleByRoleId(fromRoleId);
        // The group contact and the sender's relation to that group decide which role details the
        // message shows.
        Contact contact = ContactManager.getInstance().getContact(groupId);
        RoleFriendShip roleFriendShip =
            RoleFriendShipManager.getInstance().getShipByRoleContact(fromRoleId, groupId);

        AppContact myAppContact = AppContactManager.getInstance().getMySelfContact();
        if (myAppContact != null && myRole != null && myRole.f_vest == 0) {
          MsgInfo.initAppInfoByAppContact(msgInfo, myAppContact);
        }
        // With no contact for groupId, rank, host type and role details are all left as parsed.
        if (contact != null) {
          msgInfo.f_fromRoleRank = contact.f_fromRoleRank;
          msgInfo.f_hostType = contact.f_hostType;
          // In a chat group the role details come from the group contact; otherwise they come from
          // the sender's own role, when it is found.
          if (roleFriendShip != null && RoleFriendShip.isChatGroup(roleFriendShip)) {
            MsgInfo.initRoleInfoByGroup(msgInfo, contact);
          } else if (myRole != null) {
            MsgInfo.initRoleInfoByRole(msgInfo, myRole);
          }
        }
        MsgStorage.getInstance().addOrUpdate(msgInfo);
      }
    }
  }

  @Override
  public String getSceneCmd() {
    return "/game/invitebtfriend";
  }

  @Override
  protected Map<String, Object> getRequestParams() {
    return requestParams;
  }

  @Override
  protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
    // Only a response with both error codes 0 and a body is saved; the inner data object may still
    // be null, which saveInviteMessage ignores.
    if (errCode == 0 && errSubCode == 0 && data != null) {
      JSONObject json = data.optJSONObject("data");
      // inviteGroupId is passed as the groupId argument, so a group invite is stored under the
      // invited group; for a user invite it is 0 and unused.
      saveInviteMessage(json, sceneType, userId, roleId, inviteUserId, inviteRoleId, inviteGroupId);
    }
    // Returns 0 whatever the outcome.
    return 0;
  }
}
