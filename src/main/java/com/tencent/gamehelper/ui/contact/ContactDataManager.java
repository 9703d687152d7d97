package com.tencent.gamehelper.ui.contact;

import android.text.TextUtils;

import bili.NetEndListener;
import bili.RoleContactLoader;
import bili.SceneCenter;
import bili.GroupMembersScene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.GroupMember;
import com.tencent.gamehelper.model.Role;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact screen's data: the current role's categories (from the role's stored friends,
 * groups and app friends, as RoleContactLoader builds them), and the members of the chosen
 * category. A game group's members are asked from the server (/game/groupmembers) and listed as
 * GroupMembers; other categories list what their page holds.
 */
public class ContactDataManager {
    private static ContactDataManager instance;

    private final RoleContactLoader loader = new RoleContactLoader();
    private Role role;
    private ContactCategory category;

    public static synchronized ContactDataManager getInstance() {
        if (instance == null) {
            instance = new ContactDataManager();
        }
        return instance;
    }

    /** Loads the role's stored contacts, grouped into one page per category type. */
    public void setRole(Role role) {
        this.role = role;
        loader.setRole(role);
        loader.setUserId(AccountMgr.getInstance().getMyselfUserId());
        loader.reload();
    }

    public List getCategories() {
        return loader.buildCategories();
    }

    /** The categories whose page can be searched. */
    public List filterCategories(List categories) {
        return loader.filterCategoriesWithData(loader.getProviders(), categories);
    }

    public void setCategory(ContactCategory category) {
        this.category = category;
        BaseContactPage page = getPage();
        if (page != null) {
            page.setCategory(category);
        }
    }

    /** A game group: its chat can be joined from the list's header. */
    public boolean isGroupCategory() {
        return category != null && category.type == ContactCategory.TYPE_GROUP && category.con != null;
    }

    /** The members come from the server (a group's member list). */
    public boolean isPagedCategory() {
        return isGroupCategory();
    }

    public String getEmptyText() {
        BaseContactPage page = getPage();
        return page != null ? page.getEmptyText() : "";
    }

    /**
     * The chosen category's members whose name holds the keyword (already lower case; empty for
     * all): a group's stored members, in their order, as GroupMembers; else its page's items.
     */
    public List getMembers(String keyword) {
        List result = new ArrayList();
        if (isGroupCategory()) {
            long groupId = category.con.f_roleId;
            List<Contact> contacts = GroupMemberShipManager.getInstance().getGroupMemberByGroup(groupId);
            for (int i = 0; contacts != null && i < contacts.size(); i++) {
                Contact contact = contacts.get(i);
                if (!TextUtils.isEmpty(keyword) && (contact.f_roleName == null || !contact.f_roleName.toLowerCase().contains(keyword))) {
                    continue;
                }
                GroupMember member = new GroupMember();
                member.f_belongToGroupId = groupId;
                member.f_roleId = contact.f_roleId;
                member.f_roleName = contact.f_roleName;
                member.f_roleIcon = contact.f_roleIcon;
                member.f_stringLevel = contact.f_stringLevel;
                member.f_roleJob = contact.f_roleJob;
                member.f_uin = contact.f_uin;
                member.f_gameOnline = contact.f_onlineStatus > 0 ? 1 : 0;
                member.f_order = i;
                result.add(member);
            }
            return result;
        }
        BaseContactPage page = getPage();
        if (page != null) {
            result.addAll(page.searchItems(keyword));
        }
        return result;
    }

    /**
     * Asks for the chosen category's members; the callback hears the reply. A group's members come
     * all at once, whatever the page.
     */
    public void loadPage(int page, NetEndListener callback) {
        if (isGroupCategory()) {
            GroupMembersScene scene = new GroupMembersScene(role, category.con);
            scene.setCallback(callback);
            SceneCenter.getInstance().sendInBackground(scene);
            return;
        }
        BaseContactPage contactPage = getPage();
        if (contactPage != null) {
            contactPage.requestPage(page, callback);
        }
    }

    /** The screen is gone: the next one starts with no role and no category. */
    public void release() {
        synchronized (ContactDataManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private BaseContactPage getPage() {
        return category != null ? loader.getProviders().get(category.type) : null;
    }
}
