/*
 * Fetches group details for a group id and stores them locally. The one-argument constructor gives
 * a light mode that only refreshes the group contact from "info". The three-argument constructor
 * gives a full mode. It resolves the role's game id up front. The response is then handled by
 * saveGroupInfo followed by saveMembers. That order matters because saveMembers reads the
 * groupContact and groupShip fields that saveGroupInfo sets.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群资料接口
 */
public class GroupInfoScene extends LegacyNetScene {

    /**
     * Sent as the request body; holds userId and groupId.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Selects the light or full branch in onNetEnd.
     */
    private boolean fullFetch;
    /**
     * Set only by the full constructor and used only by saveMembers, which the light mode never
     * reaches.
     */
    private long groupId;
    /**
     * Stays 0 when no role matches roleId; a value of 0 skips the GameRoleShip save.
     */
    private int roleGameId = 0;
    private boolean isLeader;
    /**
     * Built by saveGroupInfo for the scene's own role and reused in saveMembers when that role
     * appears among the members.
     */
    private RoleFriendShip groupShip;
    /**
     * Stays null when "info" is absent, has a non-positive groupId, or parsing throws.
     */
    private Contact groupContact;
    private long roleId;

    public GroupInfoScene(long groupId) {
        // 设置参数
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        // With no platform account the request carries an empty userId.
        String userId = "";
        if (null != platformAccountInfo) {
            userId = platformAccountInfo.userId;
        }
        params.put("userId", userId);
        params.put("groupId", groupId);
        fullFetch = false;
    }

    public GroupInfoScene(long groupId, long roleId, boolean isLeader) {
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        String userId = "";
        this.roleId = roleId;
        if (null != platformAccountInfo) {
            userId = platformAccountInfo.userId;
        }
        params.put("userId", userId);
        params.put("groupId", groupId);
        this.groupId = groupId;
        this.isLeader = isLeader;
        fullFetch = true;
        // 添加一步操作,通过roleId得到关联的gameId
        Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
        if(role != null) {
            roleGameId = role.f_gameId;
        }
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/groupinfo";
    }

    @Override
    protected int onNetEnd(int errCode, int subErrorcode, String errMsg, JSONObject data) {
        // Nothing is stored unless both codes are zero and a body is present.
        if (errCode == 0 && subErrorcode == 0 && null != data) {
            // The useful payload is nested under "data" inside the response.
            data = data.optJSONObject("data");
            if (null != data) {
                if(!fullFetch) {
                    JSONObject groupJson = data.optJSONObject("info");
                    // Entries with a groupId of 0 or less are ignored.
                    if(groupJson != null && NumberUtil.getLong(groupJson, "groupId") > 0) {
                        Contact contact = Contact.parseGroupContact(groupJson);
                        ContactStorage.getInstance().addOrUpdate(contact);
                    }
                } else {
                    JSONObject groupJson = data.optJSONObject("info");
                    JSONArray members = data.optJSONArray("members");
                    // Must run before saveMembers so that groupContact and groupShip are set.
                    saveGroupInfo(groupJson);
                    saveMembers(members);
                }
            }
        }
        return 0;
    }

    private void saveGroupInfo(JSONObject data) {
        if(data != null && NumberUtil.getLong(data, "groupId") > 0) {
            try {
                groupContact = Contact.parseGroupContact(data);
                groupShip = RoleFriendShip.getGroupShip(groupContact, roleId, isLeader);
                ContactStorage.getInstance().addOrUpdate(groupContact);
                // 保存gameRoleShip
                if(roleGameId > 0) {
                    GameRoleShip rs = new GameRoleShip();
                    rs.f_belongToGameId = roleGameId;
                    rs.f_roleId = groupContact.f_roleId;
                    rs.f_order = 0;
                    // A leader gets type 0 and everyone else type 1; the role id comes from the
                    // parsed group contact.
                    rs.f_type = isLeader ? 0 : 1;
                    GameRoleShipStorage.getInstance().addOrUpdate(rs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void saveMembers(JSONArray array) {
        // A null or empty array stores nothing, and the manager update is skipped.
        if(array != null && array.length() != 0) {
            List<Contact> members = new ArrayList<Contact>();
            List<GroupMemberShip> groupMemberShips = new ArrayList<GroupMemberShip>();
            int size = array.length();
            for (int i = 0; i < size; i++) {
                try {
                    // A non-object entry throws here and is caught below, so only that member is
                    // skipped and the loop continues.
                    JSONObject obj = array.getJSONObject(i);
                    Contact member = Contact.parseContact(obj);
                    if(member != null) {
                        // 成员列表
                        members.add(member);

                        // 成员关系
                        GroupMemberShip ship = new GroupMemberShip();
                        ship.f_roleId = member.f_roleId;
                        ship.f_belongToGroupId = this.groupId;
                        // The order is the index in the response array, so skipped entries leave
                        // gaps: if entry 1 fails, the orders are 0 and 2.
                        ship.f_order = i;
                        ship.f_type = 0;
                        groupMemberShips.add(ship);

                        // 维护RoleFriendShip的关系
                        if(RoleManager.getInstance().containsRole(member.f_roleId) && member.f_roleId != roleId){
                            RoleFriendShip friendShip = RoleFriendShip.getGroupShip(groupContact, member.f_roleId, isLeader);
                            RoleFriendShipStorage.getInstance().addOrUpdate(friendShip);
                        } else if(member.f_roleId == roleId) {
                            RoleFriendShipStorage.getInstance().addOrUpdate(groupShip);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Applied once after the loop with all members parsed successfully.
            GroupMemberShipManager.getInstance().updateGroupMemberAndGroupMemberShip(this.groupId, members, groupMemberShips);
        }

    }
}
