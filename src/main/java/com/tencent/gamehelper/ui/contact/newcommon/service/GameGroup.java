/*
 * Game group stored as a category row, with group details such as id, name, member count, area,
 * server and icon. It is built from a JSON object whose keys match the field names, and the
 * group's Contact is parsed from that same object. The online text uses an externally set
 * onlineCount. The total is the loaded member list's size when present, otherwise memberCount, so
 * the label works before members are fetched.
 */
package com.tencent.gamehelper.ui.contact.newcommon.service;

import bili.AppContext;
import bili.BibleEntityManagerFactory;
import bili.EntityManager;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;
import com.tencent.gamehelper.model.Contact;

import java.util.List;

import org.json.JSONObject;

/**
 * 游戏群
 */
@UpgradeInfo(version = 2)
public class GameGroup extends ContactCategory {

    /**
     * Not annotated as a column and set only from outside.
     */
    public String localLogicId;

    @Column
    public long groupId;

    @Column
    public int memberCount;

    @Column
    public String groupName;

    @Column
    public int groupType;

    @Column
    public int areaId;

    @Column
    public int serverId;

    @Column
    public int originalGroupId;

    @Column
    public String groupIcon;

    @Column
    public String createText;

    @Column
    public boolean roleChat;

    @Column
    public int duration;

    @Column
    public int photoDuration;

    @Column
    public int isCreate;

    @Column
    public Contact contact;

    @Column(name = "roleId")
    public long roleId;

    /**
     * A separate field from the parent's private contactItems. The inherited getContactItems,
     * setContatItem and getOnlineCount work on the parent's list, not on this one.
     */
    public List<ContactItem> contactItems;

    /**
     * Set from outside. getOnlineText prints it directly instead of counting online items.
     */
    public int onlineCount;


    public static EntityManager<GameGroup> getGameGroupEntityManager() {
        return BibleEntityManagerFactory.createDefault(AppContext.getInstance().getContext())
                .getDao(GameGroup.class, null);
    }

    /**
     * The org.json opt getters give defaults for missing keys: 0, "" or false. A sparse object
     * still yields a group rather than null. Returns null only for null input or when an exception
     * is thrown.
     */
    public static GameGroup parseGroupContacItem(JSONObject jsonObject) {
        if(jsonObject == null) {
            return null;
        }
        try {
            GameGroup gameGroup = new GameGroup();
            gameGroup.groupId = jsonObject.optLong("groupId");
            gameGroup.memberCount = jsonObject.optInt("memberCount");
            gameGroup.groupName = jsonObject.optString("groupName");
            gameGroup.groupType = jsonObject.optInt("groupType");
            gameGroup.gameId = jsonObject.optInt("gameId");
            gameGroup.areaId = jsonObject.optInt("areaId");
            gameGroup.serverId = jsonObject.optInt("serverId");
            gameGroup.originalGroupId = jsonObject.optInt("originalGroupId");
            gameGroup.groupIcon = jsonObject.optString("groupIcon");
            gameGroup.createText = jsonObject.optString("createText");
            gameGroup.roleChat = jsonObject.optBoolean("roleChat");
            gameGroup.duration = jsonObject.optInt("duration");
            gameGroup.photoDuration = jsonObject.optInt("photoDuration");
            gameGroup.isCreate = jsonObject.optInt("isCreate");

            // Parses the whole group object a second time to build the Contact alongside the
            // copied fields.
            gameGroup.contact = Contact.parseGroupContact(jsonObject);
            return gameGroup;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Uses this class's contactItems field. For example, with no member list, memberCount 50 and
     * onlineCount 3, it returns "(3/50)"; once 20 members are loaded, it returns "(3/20)".
     */
    @Override
    public String getOnlineText() {
        int total = contactItems != null ? contactItems.size() : memberCount;
        return String.format("(%d/%d)", onlineCount, total);
    }
}
