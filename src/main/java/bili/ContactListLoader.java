/*
 * Turns a JSON array of user objects into AppContact records and keeps them in an in-memory list
 * that callers read back. parseContacts drives the work: it optionally clears the list, builds one
 * contact per element, fills profile and online-status fields, and appends the whole batch at the
 * end. parse is the same call without medal data. containsUser and the allowDuplicates flag decide
 * whether an id already held is skipped, and countOnline and matches query the collected state
 * afterwards.
 */
package bili;

import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RoleFriendShip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactListLoader<T extends DBItem> {
    private long roleId = 0;
    private long belongToRoleId = 0;
    protected List<T> items = new ArrayList<>();
    protected List<T> extraItems = new ArrayList<>();
    private boolean allowDuplicates;

    /**
     * Scans only the committed items list and ignores entries that are not AppContact. Contacts
     * built earlier in the same parseContacts call are not there yet, so two elements with one
     * userId in a single array are both kept.
     */
    private boolean containsUser(long userId) {
        boolean ret = false;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            DBItem item = items.get(i);
            if (!(item instanceof AppContact)) {
                continue;
            }

            AppContact c = (AppContact) item;
            if (c.f_userId == userId) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Copies userExtInfo.online status, desc and color onto the contact; a missing or non-object
     * level leaves the contact's online fields as they were.
     */
    private void parseOnlineStatus(JSONObject curUser, AppContact contact) {
        if (curUser == null || contact == null) {
            return;
        }

        if (!curUser.has("userExtInfo")) {
            return;
        }

        JSONObject userExtInfo = curUser.optJSONObject("userExtInfo");
        if (userExtInfo == null) {
            return;
        }
        if (!userExtInfo.has("online")) {
            return;
        }

        JSONObject onlineObject = userExtInfo.optJSONObject("online");
        if (onlineObject == null) {
            return;
        }

        contact.f_onlineStatus = onlineObject.optInt("status");
        contact.f_onlineDesc = onlineObject.optString("desc");
        contact.f_onlineDescColor = onlineObject.optInt("color");
    }

    protected void clearItems() {
        this.items = new ArrayList<>();
    }

    public List<T> getExtraItems() {
        return extraItems;
    }

    /**
     * Counts entries that are Contact instances with a non-zero online status; other item types
     * never count.
     */
    public int countOnline() {
        int retVal = 0;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            T item = items.get(i);
            if (!(item instanceof Contact)) {
                continue;
            }

            Contact contact = (Contact)item;
            if (contact.f_onlineStatus != 0) {
                retVal++;
            }
        }
        return retVal;
    }

    public List<T> getItems() {
        return items;
    }

    public int getSize() {
        return items.size();
    }

    /**
     * <p>是否满足条件: 当前用户 + 好友对象</p>
     */
    public boolean matchesRole(long currentRoleId, long friendRoleId) {
        // Both ids must equal the stored roleId and belongToRoleId, which start at 0.
        return currentRoleId == roleId && friendRoleId == belongToRoleId;
    }

    /**
     * <p>是否满足条件: 当前用户 + 好友对象</p>
     */
    public boolean matches(RoleFriendShip item) {
        if (item == null) {
            return false;
        }

        return matchesRole(item.f_roleId, item.f_belongToRoleId);
    }

    public int parse(int loadType, JSONArray data) {
        return parseContacts(loadType, data, false);
    }

    /**
     * Returns how many contacts this call added, not the list's total; a null array returns 0
     * without clearing. Example: items holds userId 5, data is [{userId:5},{userId:7}], loadType
     * 2, duplicates off: only 7 is added and 1 is returned; with loadType 1 the list is cleared
     * first and 2 is returned.
     */
    public int parseContacts(int loadType, JSONArray data, boolean saveMedalsJson) {
        if (data == null) {
            return 0;
        }
        // Load type 1 starts a fresh list; any other value appends.
        if (loadType == 1) {
            clearItems();
        }
        int count = data.length();
        int retValue = 0;
        if (count > 0) {
            List<AppContact> curItems = new ArrayList<>();
            for (int index = 0; index < count; index++) {
                try {
                    JSONObject curUser = data.getJSONObject(index);
                    long userId = NumberUtil.getLong(curUser, "userId");
                    if (!allowDuplicates && containsUser(userId)) {
                        continue;
                    }

                    // A null result falls back to a blank contact; either way the fields below
                    // overwrite whatever it set.
                    AppContact contact = AppContact.initFromJson(curUser);
                    if (contact == null) {
                        contact = new AppContact();
                    }
                    contact.f_userId = userId;
                    contact.f_nickname = curUser.optString("nickname");
                    contact.f_sex = curUser.optInt("sex");
                    contact.f_avatar = curUser.optString("avatar");
                    contact.f_dist = curUser.optString("dist");
                    contact.f_roleText = curUser.optString("roleText");
                    contact.f_offlineTimeStr = curUser.optString("offlineTime");
                    // Missing watch or battle keys count as false and are stored as 0.
                    contact.f_canWatch = (curUser.optBoolean("watch", false)) ? 1 : 0;
                    contact.f_canBattle = (curUser.optBoolean("battle", false)) ? 1 : 0;
                    // 解析在线状态
                    parseOnlineStatus(curUser, contact);
                    if (!saveMedalsJson) {
                        curItems.add(contact);
                        continue;
                    }

                    // 勋章
                    contact.f_medalsJson = "";
                    JSONArray medalsArray = curUser.optJSONArray("xunzhang");
                    if (medalsArray != null) {
                        contact.f_medalsJson = medalsArray.toString();
                    }

                    curItems.add(contact);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The cast through raw List places AppContact objects into List<T>; element types are
            // not checked at runtime.
            items.addAll((List<T>)(List)curItems);
            retValue = curItems.size();
        }

        return retValue;
    }

    public void setAllowDuplicates(boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
    }
}
