/*
 * Feeds a list of contacts split into up to three sections: groups, AppContact rows and friends.
 * Each section is preceded by a header row only when it is non-empty. getCount, getItem and
 * getItemViewType all derive positions from the same section sizes, so a change to the section
 * order must be made in all three together. getView picks a layout and a bind routine from the
 * view type and fetches the row's data through getItem. The constructor also resolves the role id
 * used to look up group membership, and it empties the group section when GameManager.isCFIP() is
 * true.
 */
package bili;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表的Adapter
 * */

public class ContactListAdapter3 extends BaseAdapter {
    private List<Contact> friendContacts;
    private List<AppContact> appContacts;
    private List<Contact> groupContacts;
    private Context context;
    /**
     * Id of the role whose friendship with a group decides whether that group is shown as the
     * user's own; it is 0 when no role is available.
     */
    private long roleId;

    public ContactListAdapter3(List<Contact> friends, List<Contact> groups, List<AppContact> apps) {
        this.friendContacts = friends;
        this.groupContacts = groups;
        this.appContacts = apps;
        this.context = AppContext.getInstance().getContext();
        Role role;
        // When GameManager.isDNFIP() is true, the role is the last one used for the current
        // sub-game's friend-contact module; otherwise it is the account's current role.
        if(GameManager.isDNFIP()){
            role = RoleManager.getLastUsedRole(AccountMgr.getInstance().getCurrentSubGameId(), AppModule.Message_FriendContact.getModuleName());
        }else{
            role = AccountMgr.getInstance().getCurrentRole();
        }
        roleId = role != null ? role.f_roleId : 0;

        // An empty group list hides the group section and its header everywhere, since every
        // position calculation treats an empty list as absent.
        if (GameManager.isCFIP()) {
            groupContacts = new ArrayList<>();
        }

    }

    /**
     * Null-tolerant size used by the position maths, where a null list counts as 0.
     */
    private int getCount(List list) {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getCount() {
        // Each non-empty section adds its size plus one header row. For example, 2 groups, 3 app
        // contacts and 4 friends give 3 + 4 + 5 = 12 rows; empty or null sections add nothing.
        int count = 0;
        if (friendContacts != null && friendContacts.size() != 0) {
            count += friendContacts.size() + 1;
        }
        if (groupContacts != null && groupContacts.size() != 0) {
            count += groupContacts.size() + 1;
        }
        if (appContacts != null && appContacts.size() != 0) {
            count += appContacts.size() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // 顺序：群组、助手、好友，每个非空分组前有一个头部
        int g = getCount(groupContacts);
        int a = getCount(appContacts);
        int f = getCount(friendContacts);
        // The group header sits at 0, groups at 1..g, the app header at g+1, app rows up to g+a+1,
        // the friend header at g+a+headers, and friends after it. With g=2, a=3 and f=4, position
        // 8 is past 7 and maps to friendContacts index 8-1-2-3-2 = 0.
        int groupHeader = g > 0 ? 1 : 0;
        int headers = (a > 0 ? 1 : 0) + groupHeader;
        if (position > 0) {
            if (position <= g) {
                return groupContacts.get(position - 1);
            }
            if (position > g + groupHeader && position <= g + a + groupHeader) {
                return appContacts.get(position - 1 - g - groupHeader);
            }
            if (position > g + a + headers && position <= g + a + f + headers) {
                return friendContacts.get(position - 1 - g - a - headers);
            }
        }
        // Header rows and positions past the end return null.
        return null;
    }

    /**
     * 返回所有的layout的数量
     */
    @Override
    public int getViewTypeCount() {
        // Must exceed the largest type returned by getItemViewType, which uses the codes 0 to 5.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // 顺序：群组、助手、好友，每个非空分组前有一个头部
        int g = getCount(groupContacts);
        int a = getCount(appContacts);
        int f = getCount(friendContacts);
        // Follows the same layout as getItem. With g=2, a=3 and f=4 this yields type 2 at 0, 4 at
        // 1-2, 0 at 3, 5 at 4-6, 1 at 7 and 3 at 8-11.
        if ( g > 0) {
            if (position == 0) {//群组头部
                return 2;
            } else if(position <= g){//群组Item
                return 4;
            } else if (position > g ) {
                int offset = position - g;

                if (offset == 1) {//群组之后的第一个头部
                    if (a > 0) {
                        return 0;
                    } else if (f > 0) {
                        return 1;
                    }
                } else if (a > 0 && position <= g+a+1) {
                    return 5;
                } else if (offset - a - (a > 0 ? 1 :0) - (g > 0 ? 1 :0) == 0) {
                    return 1;
                } else {
                    return 3;
                }
            }
        } else if ( a > 0) {
            if (position == 0) {//助手头部
                return 0;
            } else if (position <= a) {//助手Item
                return 5;
            } else if(position - a == 1){//好友头部
                return 1;
            } else {
                return 3;
            }
        } else if (f > 0) {//只有好友
            if (position == 0) {
                return 1;
            } else {
                return 3;
            }
        }
        // Returned when no section matches the position, for example when all three lists are
        // empty.
        return -1;
    }

    @SuppressLint({"ViewHolder", "InflateParams", "CutPasteId", "DefaultLocale"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // Every branch inflates a new layout instead of reusing convertView, and the default
        // branch, including type -1, hands back convertView as passed.
        int type = getItemViewType(position);
        switch (type) {//0-助手头部; 1-好友头部; 2-群组头部; 3-好友; 4-群组; 5-助手
            case 0: {
                view = LayoutInflater.from(context).inflate(LayoutRes.contactHeader, null);
                ((TextView) view.findViewById(IdRes.headerTitle)).setText(context.getString(StringRes.appContactTitle));
            }
            break;
            case 1: {
                view = LayoutInflater.from(context).inflate(LayoutRes.contactHeader, null);
                ((TextView) view.findViewById(IdRes.headerTitle)).setText(context.getString(StringRes.friendTitle));
            }
            break;
            case 2: {
                view = LayoutInflater.from(context).inflate(LayoutRes.contactHeader, null);
                ((TextView) view.findViewById(IdRes.headerTitle)).setText(context.getString(StringRes.groupTitle));
            }
            break;
            case 3: {
                // For friend rows, getItem gives the Contact for this position, whose name, job,
                // description and online-status icon are bound.
                Contact item = (Contact) getItem(position);
                view = LayoutInflater.from(context).inflate(LayoutRes.contactItem, null);
                ImageView iconView = (ImageView) view.findViewById(IdRes.avatar);
                ImageView statusView = (ImageView) view.findViewById(IdRes.statusIcon);
                TextView jobView = (TextView) view.findViewById(IdRes.job);
                TextView descView = (TextView) view.findViewById(IdRes.desc);
                TextView nameView = (TextView) view.findViewById(IdRes.name);
                ImageViewLoader.loadInto(item.f_roleIcon, iconView);

                nameView.setText(item.f_roleName);
                jobView.setText(item.f_roleJob);
                if (!TextUtils.isEmpty(item.f_roleDesc)) {
                    descView.setText(item.f_roleDesc);
                } else {
                    descView.setText("");
                }
                int onlineStatus = item.f_onlineStatus;
                // Statuses 1 to 4 pick their own icon; any other value keeps the default.
                int resourceId = DrawableIds3.onlineStatusDefault;
                switch (onlineStatus) {
                    case 1: {
                        resourceId = DrawableIds3.onlineStatus1;
                        break;
                    }
                    case 2: {
                        resourceId = DrawableIds3.onlineStatus2;
                        break;
                    }
                    case 3: {
                        resourceId = DrawableIds3.onlineStatus3;
                        break;
                    }
                    case 4: {
                        resourceId = DrawableIds3.onlineStatus4;
                        break;
                    }
                }
                statusView.setImageResource(resourceId);
                // The bound item is stored as the row's tag so it can be read back from the view.
                view.setTag(item);
            }
            break;
            case 4: {
                Contact item = (Contact) getItem(position);
                view = LayoutInflater.from(context).inflate(LayoutRes.groupContactItem, null);
                ImageView iconView = (ImageView) view.findViewById(IdRes.avatar);
                TextView nameView = (TextView) view.findViewById(IdRes.name);
                TextView countView = (TextView) view.findViewById(IdRes.memberCount);
                View selfGroupCrown = view.findViewById(IdRes.selfGroupAvatar);
                String name = item.f_roleName;
                nameView.setText(name);

                // The friendship between the current role and this group decides whether it is the
                // user's own group, which switches both the avatar view and the member-count
                // format.
                RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, item.f_roleId);
                if (RoleFriendShip.isSelfGroup(ship)) {
                    iconView.setVisibility(View.GONE);
                    selfGroupCrown.setVisibility(View.VISIBLE);
                    GroupAvatarLoader.load(item, selfGroupCrown, GroupAvatarRes.option);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    selfGroupCrown.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(item.f_roleIcon)) {
                        ImageViewLoader.loadInto(item.f_roleIcon, iconView);
                    } else {
                        // 没有头像时用名字首字生成头像
                        int size = (int) context.getResources().getDimension(DimenRes.avatarSize);
                        // The letter avatar uses the name's first character upper-cased, e.g.
                        // "abc" gives "A", and an empty name uses a fixed character. The group's
                        // role id is passed along with the size.
                        String head = TextUtils.isEmpty(name) ? "助" : name.substring(0, 1).toUpperCase();
                        iconView.setImageDrawable(TextAvatarFactory.getInstance().createTextAvatar(head, size, size, item.f_roleId));
                    }
                }
                int f_groupType = item.f_groupType;
                // Group types 10001 to 30001 inclusive show the count string stored on the contact
                // itself.
                boolean isSystemGroup = f_groupType > 10000 && f_groupType < 30002;
                if (isSystemGroup) {
                    countView.setText(item.f_friendGroupCountStr);
                }else{
                    if(RoleFriendShip.isSelfGroup(ship)){
                        // For own groups, the manager's member count is used first and the
                        // contact's stored count replaces it when that is 0. A final count of 0
                        // clears the text; e.g. 0 from the manager and 12 stored shows "12人".
                        int count = GroupMemberShipManager.getInstance().getGroupMemberCount(item.f_roleId);
                        if (count == 0) {
                            count = item.f_friendGroupCount;
                        }
                        int onlineCount = GroupMemberShipManager.getInstance().getGroupMemberOnlineCount(item.f_roleId);
                        if (count > 0) {
                            String all = String.format("%1d人", count);
                            countView.setText(all);
                        }else{
                            countView.setText("");
                        }
                    }else{
                        //显示在线人数和总人数
                        int count = GroupMemberShipManager.getInstance().getGroupMemberCount(item.f_roleId);
                        int onlineCount = GroupMemberShipManager.getInstance().getGroupMemberOnlineCount(item.f_roleId);
                        // Other groups show online and total counts through a formatted string
                        // resource, passed onlineCount first and count second.
                        countView.setText(context.getString(StringRes.groupOnlineCount, onlineCount, count));
                    }
                }
                view.setTag(item);
            }
            break;
            case 5: {
                AppContact item = (AppContact) getItem(position);
                view = LayoutInflater.from(context).inflate(LayoutRes.contactItem, null);
                ImageView iconView = (ImageView) view.findViewById(IdRes.avatar);
                ImageView genderView = (ImageView) view.findViewById(IdRes.statusIcon);
                TextView nameView = (TextView) view.findViewById(IdRes.name);
                TextView descView = (TextView) view.findViewById(IdRes.desc);
                TextView jobView = (TextView) view.findViewById(IdRes.job);
                descView.setText("");
                jobView.setText("");
                ImageViewLoader.loadWithOptions(item.f_avatar, iconView, ConfigHolder.primaryConfig);
                if (item.f_nickname != null) {
                    int maxLength = 14;
                    // Nicknames shorter than 14 characters are shown as is. Longer ones, including
                    // exactly 14, become the first 14 characters plus "...", so 20 characters give
                    // 17.
                    String f_nickname = (item.f_nickname.length() < maxLength ? item.f_nickname : (item.f_nickname.substring(0, maxLength) + "..."));
                    nameView.setText(f_nickname);
                }
                int f_sex = item.f_sex;
                // Sex 1 and 2 pick the male and female icons; any other value clears the icon.
                if (f_sex == 1) {
                    genderView.setImageResource(DrawableIds3.sexMale);
                } else if (f_sex == 2) {
                    genderView.setImageResource(DrawableIds3.sexFemale);
                } else {
                    genderView.setImageDrawable(null);
                }
                view.setTag(item);
            }
            break;
            default: {
            }
            break;
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the data changes.
        return position;
    }

}
