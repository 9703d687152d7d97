/*
 * Network scene that fetches a game group's members from "/game/groupmembers" and stores them.
 * Each constructor fills the request parameters with game, area and server from a Role, plus the
 * group type and id. The group comes from either a Contact or a GameGroup, and its id is kept in
 * groupId for parsing the response. onNetEnd turns each member into a Contact, records the
 * member's position for this group, and builds ordered GroupMemberShip rows for
 * GroupMemberShipManager. It then writes the online count back to whichever group object was given
 * and saves the contacts as role friends under the public tag.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.contact.newcommon.service.GameGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMembersScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap();
    private Role role;
    private long groupId;
    private Contact contact;
    private GameGroup gameGroup;
    public String tag;

    @Override
    public String getSceneCmd() {
        return "/game/groupmembers";
    }

    public GroupMembersScene(Role role, Contact contact) {
        super();
        this.contact = contact;
        this.role = role;
        if (null != role) {
            this.params.put("gameId", role.f_gameId);
            this.params.put("areaId", role.f_areaId);
            this.params.put("serverId", role.f_serverId);
            this.params.put("apiVersion", 2);
        }
        if (null != contact) {
            this.params.put("groupType", contact.f_groupType);
            // For a Contact-based group, the contact's f_roleId serves as the group id.
            this.params.put("groupId", contact.f_roleId);
            groupId = contact.f_roleId;
        }
    }

    public GroupMembersScene(Role role, GameGroup group) {
        super();
        this.role = role;
        this.gameGroup = group;
        if (null != role) {
            this.params.put("gameId", role.f_gameId);
            this.params.put("areaId", role.f_areaId);
            this.params.put("serverId", role.f_serverId);
            this.params.put("apiVersion", 2);
        }
        // Unlike the Contact constructor, the group here is used without a null check.
        this.params.put("groupType", group.groupType);
        this.params.put("groupId", this.gameGroup.groupId);
        groupId = group.groupId;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        if (result == 0 && returnCode == 0) {
            List<Contact> contacts = new ArrayList<Contact>();
            List<GroupMemberShip> memberships = new ArrayList<GroupMemberShip>();
            JSONArray jArr = data.optJSONArray("data");
            // A response without a "data" array returns without touching storage or the online
            // counts.
            if (null == jArr) {
                return 0;
            }
            int len = jArr.length();
            int onlineCount = 0;
            for (int k = 0; k < len; ++k) {
                try {
                    JSONObject jObj = jArr.getJSONObject(k);
                    Contact contact = Contact.parseContact(jObj);
                    if (contact != null) {
                        // Any non-zero online status counts as online.
                        if (contact.f_onlineStatus != 0) {
                            ++onlineCount;
                        }
                        
                        // teamPosData is a JSON object keyed by group id, so one contact can keep
                        // positions for several groups; with groupId 42 and pos "1", {"7":"3"}
                        // becomes {"7":"3","42":"1"}.
                        JSONObject teamPosData = TextUtils.isEmpty(contact.f_teamPosData) ? new JSONObject() : new JSONObject(contact.f_teamPosData);
                        teamPosData.put(groupId + "", jObj.optString("pos"));
                        contact.f_teamPosData = teamPosData.toString();
                                
                        contacts.add(contact);
                        GroupMemberShip membership = new GroupMemberShip();
                        membership.f_roleId = contact.f_roleId;
                        membership.f_belongToGroupId = groupId;
                        // The order is the array index, so entries that fail to parse leave gaps
                        // in the sequence.
                        membership.f_order = k;
                        membership.f_type = 0;
                        memberships.add(membership);
                        continue;
                    }
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    continue;
                }
            }
            GroupMemberShipManager.getInstance().updateGroupMemberAndGroupMemberShip(groupId, contacts, memberships);

            if (null != contact) {
                // For example, 5 online members gives "5人在线".
                contact.f_friendGroupCountStr = onlineCount + "人在线";
            }
            if (null != gameGroup) {
                gameGroup.onlineCount = onlineCount;
            }
            // tag is public and should be set before the response arrives; role may be null when
            // the scene was built without one.
            GameFriendDbUtil.saveRoleFriends(contacts, role, tag);
        }
        return 0;
    }
}
