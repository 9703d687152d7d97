/*
 * Provides the shared list machinery for contact screens: a category list on one side and a
 * sectioned content list showing the rows of whichever category selectedIndex points at. Both
 * adapters route every query through categoryProvider, first handing the per-type provider the
 * current ContactCategory with setCategory and only then asking it for labels, counts, section
 * values or row items, so each read depends on that call order. The content adapter picks one of
 * three row layouts and binds Contact, AppContact or OfficialAccountsItem rows with chat, watch,
 * battle and follow buttons, whose clicks lead into chat screens, a share dialog or a background
 * follow request. Subclasses fill categories, items, role and categoryProvider, and route row
 * clicks through handleSelectedItemClick, which dispatches on the selected category's type.
 */
package com.tencent.gamehelper.ui.contact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bili.AppIdProvider;
import bili.ColorIds;
import bili.CommonHeaderFactory;
import bili.ConfigHolder;
import bili.DensityUtil;
import bili.FloatDensityUtil;
import bili.ChatEventReporter;
import bili.EventTracker;
import bili.GameToolsManager;
import bili.GroupAvatarLoader;
import bili.GroupLogoRes;
import bili.GroupMembersScene;
import bili.IdRes4;
import bili.ImageViewLoader;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.PlatformAccountInfo;
import bili.ResIds3;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.RoleContactLoader;
import bili.SceneCenter;
import bili.SectionedListAdapter;
import bili.ServiceLocator;
import bili.SetOffAccountFollowScene;
import bili.TabDimenIds;
import bili.ViewFinder;

import com.tencent.gamehelper.LazyLoadFragment;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.OfficialSettingActivity;
import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;
import com.tencent.gamehelper.ui.chat.itemview.ChatItemView;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComExtraDescGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComRoleDescGroup;
import com.tencent.gamehelper.view.commonheader.GameRoleDescGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Abstract base for contact list fragments: subclasses supply categoryProvider, categories and the
 * flat items list, and call init before the adapters are used so keyword and gameItem are in
 * place.
 */
public abstract class BaseContactFragment extends LazyLoadFragment {
    /**
     * Source of per-type providers looked up by ContactCategory.type; because one provider serves
     * every category of its type, each lookup below calls setCategory before reading anything.
     * openChatForContact also checks whether it is a RoleContactLoader to decide how chat opens.
     */
    protected ContactListBuilder categoryProvider;

    /**
     * Categories shown by categoryAdapter; the content adapter only ever reads the entry at
     * selectedIndex.
     */
    protected List<ContactCategory> categories = new ArrayList<ContactCategory>();
    /**
     * Flat fallback rows: the content adapter reports items.size() as its empty count and serves
     * them by position when asked for section -1 and row -1.
     */
    protected List<Object> items = new ArrayList<Object>();
    /**
     * Index into categories of the active category. categoryAdapter highlights this row and the
     * content adapter shows its data; several content methods guard with selectedIndex <
     * categories.size() and return 0 or null when it is out of range.
     */
    protected int selectedIndex = 0;
    /**
     * Set through init; resolveCurrentRole uses its f_gameId to find a last used role when no
     * other role is available.
     */
    protected GameItem gameItem;    // 游戏实例
    /**
     * Raw search text from init or setKeyword; getSearchKeyword lower-cases it before the
     * providers see it.
     */
    protected String keyword;
    protected Handler handler;
    /**
     * Role held by the subclass. resolveCurrentRole prefers it in new-common games and falls back
     * to it otherwise, and Contact rows in gather games take the game id for the group position
     * icon from it.
     */
    protected Role role;

    /**
     * Category list adapter. Each row shows the category name, a label computed by the provider
     * for the current keyword and an optional icon, and the row at selectedIndex is drawn with a
     * white background, a visible selection marker and selected text.
     */
    protected BaseAdapter categoryAdapter = new BaseAdapter() {
        @Override
        public ContactCategory getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // Returns 0 if categories has been replaced by null, so the list can still be drawn.
            if (categories != null) {
                return categories.size();
            }
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a fresh view is inflated; a recycled one is reused and fully rebound below,
            // since every visibility and text is set on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(ResourceIds4.contactCategoryItem, null);
            }
            ImageView icon = ViewFinder.find(convertView, IdRes4.categoryIcon);
            TextView text = ViewFinder.find(convertView, IdRes4.categoryName);
            TextView num = ViewFinder.find(convertView, IdRes4.categoryNum);
            ImageView selected = ViewFinder.find(convertView, IdRes4.categorySelected);

            final ContactCategory category = getItem(position);
            // The provider must be pointed at this category before getDisplayName, otherwise it
            // would answer for whichever category of the same type was set last.
            categoryProvider.getProviders().get(category.type).setCategory(category);
            text.setText(category.name);
            // The provider's label for the lower-cased keyword; an empty label hides the count
            // view entirely instead of leaving a blank gap.
            num.setText(categoryProvider.getProviders().get(category.type).getDisplayName(getSearchKeyword()));
            if (TextUtils.isEmpty(num.getText())) {
                num.setVisibility(View.GONE);
            } else {
                num.setVisibility(View.VISIBLE);
            }
            // A nonzero getPageSize value is used directly as a drawable resource id for the
            // category icon; 0 means no icon and hides the view.
            if (categoryProvider.getProviders().get(category.type).getPageSize() != 0) {
                Drawable drawable = getResources().getDrawable(categoryProvider.getProviders().get(category.type).getPageSize());
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(drawable);
            } else {
                icon.setVisibility(View.GONE);
            }

            // The highlight is computed on each getView, so after selectedIndex changes the
            // adapter must be notified for the marker and background to move.
            if (selectedIndex == position) {
                convertView.setBackgroundColor(Color.WHITE);
                selected.setVisibility(View.VISIBLE);
                text.setSelected(true);
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
                selected.setVisibility(View.INVISIBLE);
                text.setSelected(false);
            }
            return convertView;
        }
    };

    /**
     * Sectioned content adapter for the selected category. Section count, rows per section,
     * section values and row items all come from the selected category's provider; the row object
     * decides the view type, and default rows are bound according to the object's class.
     */
    protected SectionedListAdapter contentAdapter = new SectionedListAdapter() {
        @Override
        public long getRowItemId(int section, int position) {
            // Every row reports id 0, so nothing can rely on stable row ids from this adapter.
            return 0;
        }

        @Override
        public int computeSectionCount() {
            // Keeps the section count at 0 while categories is empty or shorter than
            // selectedIndex, for example before the first load.
            if (selectedIndex < categories.size()) {
                ContactCategory category = categories.get(selectedIndex);
                categoryProvider.getProviders().get(category.type).setCategory(category);
                // The provider's getLoadedCount is taken as the number of sections to show.
                return categoryProvider.getProviders().get(category.type).getLoadedCount();
            }
            return 0;
        }

        @Override
        public Object getRowItem(int section, int row, int position) {
            // Section -1 with row -1 is the sentinel for the flat items list: position indexes
            // items directly, and a position past its end returns null rather than throwing.
            if (section == -1 && row == -1) {
                if (position < items.size()) {
                    return items.get(position);
                }
                return null;
            }
            if (selectedIndex < categories.size()) {
                ContactCategory category = categories.get(selectedIndex);
                // Same setCategory-then-read order as elsewhere, so a shared provider answers for
                // the selected category.
                categoryProvider.getProviders().get(category.type).setCategory(category);
                return categoryProvider.getProviders().get(category.type).getItemAt(section, row);
            }
            return null;
        }

        @Override
        public int getSectionRowCountAt(int section) {
            if (selectedIndex < categories.size()) {
                ContactCategory category = categories.get(selectedIndex);
                categoryProvider.getProviders().get(category.type).setCategory(category);
                // getCountByType(section) supplies the number of rows in that section.
                return categoryProvider.getProviders().get(category.type).getCountByType(section);
            }
            return 0;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(ResourceIds4.contactSectionHeader, null);
            }
            TextView textView = convertView.findViewById(IdRes4.sectionTitle);
            // The divider is hidden only above the first section, so section 0 sits flush at the
            // top of the list.
            if (section == 0) {
                convertView.findViewById(IdRes4.sectionDivider).setVisibility(View.GONE);
            } else {
                convertView.findViewById(IdRes4.sectionDivider).setVisibility(View.VISIBLE);
            }
            // Unlike the methods above, this reads categories at selectedIndex without a range
            // check, so it expects a valid selection whenever a section header is drawn.
            ContactCategory category = categories.get(selectedIndex);
            categoryProvider.getProviders().get(category.type).setCategory(category);
            // A null section value returns the view untouched, so a recycled header keeps the
            // title and tag from its previous use.
            final Object itemData = categoryProvider.getProviders().get(category.type).getValueAt(section);
            if (itemData == null) {
                return convertView;
            }

            String text = "";
            // Only FriendLimitItem values produce a title, built as their text plus the section's
            // row count, e.g. text "Online" with 12 rows gives "Online (12)"; any other value sets
            // an empty title.
            if (itemData instanceof AppContactListProvider.FriendLimitItem) {
                text = ((AppContactListProvider.FriendLimitItem) itemData).text + " (" + getSectionRowCountAt(section) + ")";
            }
            textView.setText(text);
            // Tagging the header with its section value lets any code holding only the view
            // recover which section it heads.
            convertView.setTag(itemData);
            return convertView;
        }


        @Override
        public int getRowViewType(int section, int row, int position) {
            // The view type is derived from the row object. For collapsible providers a
            // SectionPosition with section -1 is a group header; for others a FriendLimitItem of
            // type 4 is a footer; everything else, including null, is a default row.
            Object object = getRowItem(section, row, position);
            ContactCategory category = categories.get(selectedIndex);
            categoryProvider.getProviders().get(category.type).setCategory(category);
            if (categoryProvider.getProviders().get(category.type).isCollapsible()) {
                if (object instanceof SectionPosition) {
                    if (((SectionPosition) object).section == -1) {
                        return SectionedListAdapter.TYPE_HEADER;
                    }
                }
            } else {
                if (object instanceof AppContactListProvider.FriendLimitItem) {
                    if (((AppContactListProvider.FriendLimitItem) object).type == 4) {
                        return SectionedListAdapter.TYPE_FOOTER;
                    }
                }
            }
            return SectionedListAdapter.TYPE_DEFAULT;
        }

        @Override
        public int getEmptyCount() {
            // The empty count is the size of the flat items list, served through the -1/-1
            // sentinel in getRowItem.
            return items.size();
        }

        @Override
        public View getRowView(int section, int row, int position, View convertView, ViewGroup parent) {
            // The layout is chosen from the row's view type. A recycled convertView is reused only
            // when it was made for the same type: the friends list can hand a child row the view
            // of a group row whose position its children took after a reload.
            int itemViewType = getItemViewType(position);
            View col = convertView;
            // The view type is stored under the tag_position key; a mismatch, or a view never
            // tagged (null never equals the boxed type), discards the recycled view and forces a
            // new inflation.
            if (col != null && !Integer.valueOf(itemViewType).equals(col.getTag(IdRes4.tag_position))) {
                col = null;
            }
            if (col == null) {
                if (itemViewType == SectionedListAdapter.TYPE_HEADER) {
                    col = LayoutInflater.from(getActivity()).inflate(ResourceIds4.contactGroupHeader, null);
                } else if (itemViewType == SectionedListAdapter.TYPE_FOOTER) {
                    col = LayoutInflater.from(getActivity()).inflate(ResourceIds4.contactFooter, null);
                } else {
                    col = LayoutInflater.from(getActivity()).inflate(ResourceIds4.contactItem, null);
                }
                // Tag the new view with its type so the check above recognises it when the list
                // recycles it.
                col.setTag(IdRes4.tag_position, itemViewType);
            }

            // Only default and footer rows are bound here; header rows are returned as inflated or
            // recycled with nothing set.
            if (itemViewType == SectionedListAdapter.TYPE_DEFAULT) {
                ComAvatarViewGroup headerGroup = ViewFinder.find(col, IdRes4.avatarGroup);
                ComLeftNickNameGroup leftGroup = ViewFinder.find(col, IdRes4.nicknameGroup);

                ComRoleDescGroup roleGroup = ViewFinder.find(col, IdRes4.roleDescGroup);
                // Role name width is capped at 150 dp converted to pixels; the game description
                // group gets the same limit through the float converter.
                roleGroup.setRoleNameMaxWidth(DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 150));
                GameRoleDescGroup gameDescGroup = ViewFinder.find(col, IdRes4.gameRoleDescGroup);
                gameDescGroup.setRoleNameMaxWidth(FloatDensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 150));
                ComExtraDescGroup extraDescGroup = ViewFinder.find(col, IdRes4.extraDescGroup);

                ImageView headerImg = ViewFinder.find(col, IdRes4.headerImage);
                View groupLogo = col.findViewById(IdRes4.groupLogo);
                ImageView goldRank = ViewFinder.find(col, IdRes4.goldRank);
                TextView distanceTxt = ViewFinder.find(col, IdRes4.distance);
                TextView groupTxt = ViewFinder.find(col, IdRes4.groupName);
                Button dialogBtn = ViewFinder.find(col, IdRes4.followButton);
                Button sendGoldBtn = ViewFinder.find(col, IdRes4.chatButton);
                Button watchOrFight = ViewFinder.find(col, IdRes4.actionButton);
                ImageView relationImg = ViewFinder.find(col, IdRes4.relationIcon);
                ImageView groupPosImg = ViewFinder.find(col, IdRes4.groupPosIcon);
                TextView hidden = ViewFinder.find(col, IdRes4.hiddenText);
                TextView onlineState = ViewFinder.find(col, IdRes4.onlineState);

                // A null row returns before the resets below, so the recycled view keeps whatever
                // it last showed.
                Object object = getRowItem(section, row, position);
                if (object == null) {
                    return col;
                }
                // Every child is reset to a baseline before binding because the view may be
                // recycled from a row of a different kind or category; each branch below turns on
                // only what it needs. Dropping a reset here would let a button, icon or text from
                // the previous row show through.
                headerImg.setVisibility(View.VISIBLE);
                groupLogo.setVisibility(View.GONE);
                headerGroup.setVisibility(View.GONE);
                headerGroup.setBadgeVisibility(View.VISIBLE);
                headerGroup.setFrameVisibility(View.VISIBLE);
                leftGroup.setOnlineStatusVisibility(View.VISIBLE);
                leftGroup.setTagVisibility(true);
                leftGroup.setVisibility(View.GONE);
                leftGroup.setOfflineTimeVisibility(View.GONE);
                // The nickname width limit is read from a dimension resource and truncated to
                // whole pixels.
                leftGroup.setNickNameMaxWidth((int) GameToolsManager.getInstance().getContext().getResources().getDimension(TabDimenIds.nickNameMaxWidth));
                roleGroup.setVisibility(View.GONE);
                gameDescGroup.setVisibility(View.GONE);
                roleGroup.setForceHide(false);
                extraDescGroup.setVisibility(View.GONE);
                distanceTxt.setVisibility(View.GONE);
                relationImg.setVisibility(View.GONE);
                groupPosImg.setVisibility(View.GONE);
                watchOrFight.setVisibility(View.GONE);
                hidden.setVisibility(View.GONE);
                sendGoldBtn.setVisibility(View.GONE);
                groupTxt.setVisibility(View.GONE);
                // The chat button label is restored to its default each time, because the
                // AppContact and gather-game branches overwrite it with other text.
                sendGoldBtn.setText("聊天");
                // hideVip follows the adapter's isHeadersEnabled result for every row kind.
                leftGroup.hideVip = isHeadersEnabled();

                //好友列表
                if (object instanceof Contact) {
                    final Contact contact = (Contact) object;
                    // This local role, the account's current role, is used for friendship lookups,
                    // while BaseContactFragment.this.role is used for the game id below.
                    Role role = AccountMgr.getInstance().getCurrentRole();
                    final ContactCategory category = categories.get(selectedIndex);
                    goldRank.setVisibility(View.GONE);
                    // Online means f_onlineStatus in 1..4; 0, negatives and values above 4 all
                    // count as offline, e.g. 5 is treated as offline.
                    boolean isOnline = (contact.f_onlineStatus > 0 && contact.f_onlineStatus <= 4);
                    boolean ableToChat = contact.f_canChat == 1;
                    // Chat is allowed only when the contact says f_canChat == 1 and the category
                    // type is not 6.
                    ableToChat = ableToChat && (category.type != 6);
                    // Type 8 rows bind avatar, nickname and role description from one header item
                    // built from the contact, with the role group's force-hide flag set.
                    if (category.type == 8) {
                        final CommonHeaderItem item = CommonHeaderFactory.fromContact(contact);
                        headerGroup.setVisibility(View.VISIBLE);
                        headerGroup.bind(getActivity(), item);
                        leftGroup.setVisibility(View.VISIBLE);
                        leftGroup.bindItem(getActivity(), item);

                        roleGroup.setVisibility(View.VISIBLE);
                        roleGroup.setForceHide(true);
                        roleGroup.bindItem(getActivity(), item);

                        if (ableToChat) {
                            // In gather games the chat button shows only for a nonempty
                            // f_chatButtonName with button type 1, 2 or 3 and carries that name;
                            // in other games it shows with the default label whenever chatting is
                            // allowed.
                            if (GameManager.getInstance().isGatherGame()) {
                                if (!TextUtils.isEmpty(contact.f_chatButtonName)) {
                                    int chatButtonType = contact.f_chatButtonType;
                                    if (chatButtonType == 1 || chatButtonType == 2 || chatButtonType == 3) {
                                        sendGoldBtn.setText(contact.f_chatButtonName);
                                        sendGoldBtn.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                sendGoldBtn.setVisibility(View.VISIBLE);
                            }
                            // The listener is attached whenever chatting is allowed, even if the
                            // button stayed hidden; openChatForContact decides from the button
                            // type what a click does.
                            sendGoldBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openChatForContact(contact);
                                }
                            });
                        }
                        setOnlineState(leftGroup, hidden, onlineState, isOnline, ableToChat, contact.f_offlineTimeStr, item);
                    } else if (category.type == 10) {
                        headerGroup.setVisibility(View.VISIBLE);
                        headerImg.setVisibility(View.INVISIBLE);
                        headerGroup.setBadgeVisibility(View.GONE);
                        headerGroup.setFrameVisibility(View.GONE);
                        groupLogo.setVisibility(View.VISIBLE);
                        GroupAvatarLoader.load(contact, groupLogo, GroupLogoRes.placeholder);
                        groupTxt.setVisibility(View.VISIBLE);
                        // The label is the name followed by the member count in a lighter font
                        // colour, e.g. f_memberCount 25 shows the name then "(25)".
                        groupTxt.setText(Html.fromHtml("<html>" + contact.f_roleName + "<font color='#9a9a9a'>(" + contact.f_memberCount + ")</font></html>"));
                        goldRank.setVisibility(View.GONE);
                        sendGoldBtn.setVisibility(View.GONE);
                    } else {
                        final CommonHeaderItem item = CommonHeaderFactory.fromContact(contact);
                        headerGroup.setVisibility(View.VISIBLE);
                        headerGroup.bind(getActivity(), item);
                        leftGroup.setVisibility(View.VISIBLE);
                        leftGroup.bindItem(getActivity(), item);


                        // showMilIcon is set when the category's own contact (category.con) has a
                        // friendship of f_type 14 with the current role, or with role id 0 when
                        // there is no role; such rows skip icons and buttons and show only the
                        // friend group count text.
                        boolean showMilIcon = false;
                        if (category.con != null) {
                            RoleFriendShip roleFriendShip = FriendContactCacheManager.getInstance().getRoleFriendShip(role != null ? role.f_roleId : 0, category.con.f_roleId);
                            if (roleFriendShip != null) {
                                if (roleFriendShip.f_type == 14) {
                                    showMilIcon = true;
                                }
                            }
                        }

                        if (!showMilIcon) {
                            // Relation icon rules: under type 0 only relation types above 1 count,
                            // under type 3 any positive type counts, and other category types
                            // never show one. E.g. f_relationType 1 shows an icon under type 3 but
                            // not under type 0.
                            RoleFriendShip roleFriendShip = FriendContactCacheManager.getInstance().getRoleFriendShip(role != null ? role.f_roleId : 0, contact.f_roleId);
                            int relationType = 0;
                            if (roleFriendShip != null) {
                                if (category.type == 0 && roleFriendShip.f_relationType > 1) {
                                    relationType = roleFriendShip.f_relationType;
                                }
                                if (category.type == 3) {
                                    if (roleFriendShip.f_relationType > 0) {
                                        relationType = roleFriendShip.f_relationType;
                                    }
                                }
                            }
                            if (relationType > 0) {
                                relationImg.setVisibility(View.VISIBLE);
                                // The image is chosen by appending relationType to a fixed image
                                // path, so each relation type value needs a matching image.
                                ImageViewLoader.loadWithOptions("https://assets.example/images/snsrelation/20001_" + relationType + ".png", relationImg, ConfigHolder.primaryConfig);
                            } else {
                                // Without a relation icon, type 1 rows may show a group position
                                // icon instead. The game id comes from this fragment's role in
                                // gather games, otherwise from the current game info, and stays 0,
                                // meaning no icon, if neither is available.
                                int gameId = 0;
                                if (GameManager.getInstance().isGatherGame() && BaseContactFragment.this.role != null) {
                                    gameId = BaseContactFragment.this.role.f_gameId;
                                } else if (AccountMgr.getInstance().getCurrentGameInfo() != null) {
                                    gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
                                }
                                // The icon also needs team position data on the contact and a
                                // category contact to supply the role id.
                                if (category.type == 1 && gameId > 0 && !TextUtils.isEmpty(contact.f_teamPosData)) {
                                    if (category.con != null) {
                                        ChatItemView.showGroupPosIcon(groupPosImg, category.con.f_roleId, gameId, contact.f_teamPosData);
                                    }
                                }
                            }
                            roleGroup.setVisibility(View.GONE);

                            gameDescGroup.setVisibility(View.VISIBLE);
                            gameDescGroup.bindItem(getActivity(), item);
                            // Watch takes precedence over battle, and either one replaces both the
                            // chat button and the online state display for this row.
                            if (contact.f_watch == 1) { // 观战
                                watchOrFight.setVisibility(View.VISIBLE);
                                watchOrFight.setBackgroundResource(ResIds3.watchButtonBg);
                                watchOrFight.setText("观战");
                                watchOrFight.setTextColor(getResources().getColor(ColorIds.watchText));
                                watchOrFight.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openBlackChatFragment(contact);
                                    }
                                });
                            } else if (contact.f_battle == 1) { // 开黑
                                watchOrFight.setVisibility(View.VISIBLE);
                                watchOrFight.setBackgroundResource(ResIds3.battleButtonBg);
                                watchOrFight.setText("开黑");
                                watchOrFight.setTextColor(getResources().getColor(ColorIds.battleText));
                                watchOrFight.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventTracker.report("23216", "501");
                                        // The battle click opens a private session chat with the
                                        // battle flag set in the extras bundle.
                                        Role currentRole = AccountMgr.getInstance().getCurrentRole();
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("KEY_PRIVATE_CHAT_OPENBLACK", true);
                                        long userId = 0L;
                                        // The peer user id is kept only when the contact is not
                                        // marked f_vest == 1 and has a positive f_userId;
                                        // otherwise 0 is passed.
                                        if (contact.f_vest != 1 && contact.f_userId > 0L) {
                                            userId = contact.f_userId;
                                        }
                                        // Own user id is 0 for a role marked f_vest == 1,
                                        // otherwise the app id run through parseLongOrZero; own
                                        // role id is 0 without a current role.
                                        long myUserId = currentRole != null && currentRole.f_vest == 1 ? 0L : MiscUtils.parseLongOrZero(AppIdProvider.getAppId());
                                        long myRoleId = currentRole != null ? currentRole.f_roleId : 0L;
                                        ChatActivity.openSessionChat(getActivity(), userId, contact.f_roleId, myUserId, myRoleId, true, bundle);
                                    }
                                });
                            } else {
                                // Outside gather games the default chat button shows when chatting
                                // is allowed; in any other case a named button of type 1 to 3 can
                                // still show, regardless of ableToChat.
                                if (!GameManager.getInstance().isGatherGame() && ableToChat) {
                                    sendGoldBtn.setVisibility(View.VISIBLE);
                                } else if (!TextUtils.isEmpty(contact.f_chatButtonName)) {
                                    int chatButtonType = contact.f_chatButtonType;
                                    if (chatButtonType == 1 || chatButtonType == 2 || chatButtonType == 3) {
                                        sendGoldBtn.setText(contact.f_chatButtonName);
                                        sendGoldBtn.setVisibility(View.VISIBLE);
                                    }
                                }
                                sendGoldBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openChatForContact(contact);
                                    }
                                });
                                setOnlineState(leftGroup, hidden, onlineState, isOnline, ableToChat, contact.f_offlineTimeStr, item);
                            }
                        } else {
                            // Rows under a type 14 category friendship show only the role group
                            // with the contact's friend group count text, and no online state.
                            distanceTxt.setVisibility(View.GONE);
                            goldRank.setVisibility(View.GONE);
                            roleGroup.setVisibility(View.VISIBLE);
                            roleGroup.setRoleDesc(contact.f_friendGroupCountStr);

                        }
                    }
                } else if (object instanceof AppContact) {
                    // AppContact rows relabel the chat button for community chat and bind avatar,
                    // nickname and role description from a header item built from the app contact.
                    final AppContact original = (AppContact) object;
                    sendGoldBtn.setText("社区聊天");
                    final CommonHeaderItem item = CommonHeaderFactory.fromAppContact(original);
                    headerGroup.setVisibility(View.VISIBLE);
                    headerGroup.bind(getActivity(), item);
                    leftGroup.setVisibility(View.VISIBLE);
                    leftGroup.bindItem(getActivity(), item);
                    roleGroup.setVisibility(View.VISIBLE);
                    roleGroup.bindItem(getActivity(), item);

                    if (selectedIndex < categories.size()) {
                        ContactCategory category = categories.get(selectedIndex);
                        // Categories other than 4, 5 and 6 show only the distance text from
                        // f_dist; those three show a watch, battle or chat action instead.
                        if (category.type != 4
                                && category.type != 5
                                && category.type != 6) {
                            goldRank.setVisibility(View.GONE);
                            distanceTxt.setVisibility(View.VISIBLE);
                            distanceTxt.setText(original.f_dist);
                        } else {
                            goldRank.setVisibility(View.GONE);
                            // Chat is barred under type 6, which also hides the chat button and
                            // changes how offline time is shown.
                            boolean ableToChat = category.type != 6;
                            if (original.f_canWatch == 1) { // 观战
                                watchOrFight.setVisibility(View.VISIBLE);
                                watchOrFight.setBackgroundResource(ResIds3.watchButtonBg);
                                watchOrFight.setText("观战");
                                watchOrFight.setTextColor(getResources().getColor(ColorIds.watchText));
                                watchOrFight.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openBlackChatForAppContact(original);
                                    }
                                });
                            } else if (original.f_canBattle == 1) { // 开黑
                                watchOrFight.setVisibility(View.VISIBLE);
                                watchOrFight.setBackgroundResource(ResIds3.battleButtonBg);
                                watchOrFight.setText("开黑");
                                watchOrFight.setTextColor(getResources().getColor(ColorIds.battleText));
                                watchOrFight.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventTracker.report("23216", "501");
                                        ChatActivity.openChatWithAppContact(getActivity(), original);
                                    }
                                });
                            } else {
                                // Same 1..4 online range as for Contact rows; only rows without a
                                // watch or battle action get an online state.
                                boolean isOnline = (original.f_onlineStatus > 0 && original.f_onlineStatus <= 4);
                                if (ableToChat) {
                                    sendGoldBtn.setVisibility(View.VISIBLE);
                                    sendGoldBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            EventTracker.report("23215", "501");
                                            ChatActivity.openChatWithAppContact(getActivity(), original);
                                        }
                                    });
                                }
                                // setOnlineState runs whether or not the chat button was shown, so
                                // offline text still appears for type 6.
                                setOnlineState(leftGroup, hidden, onlineState, isOnline, ableToChat, original.f_offlineTimeStr, item);
                            }
                        }
                    }
                } else if (object instanceof OfficialAccountsItem) {
                    final OfficialAccountsItem item = (OfficialAccountsItem) object;
                    // The official account icon goes into the plain header image, which stays
                    // visible while the avatar group stays hidden.
                    ImageViewLoader.loadWithOptions(item.f_icon, headerImg, ConfigHolder.secondaryConfig);
                    groupTxt.setText(item.f_name);
                    groupTxt.setVisibility(View.VISIBLE);
                    final int follow = item.f_follow;
                    // The follow button display is controlled per category by mFollowType, not per
                    // account.
                    int type = categories.get(selectedIndex).mFollowType;
                    if (type == 0) { //0不显示跟随按钮
                        dialogBtn.setVisibility(View.GONE);
                    } else {
                        // f_follow 1 or 2 draws the followed background; any other value draws the
                        // unfollowed one.
                        if (follow == 1 || follow == 2) {
                            dialogBtn.setBackgroundResource(ResIds3.followedBg);
                        } else {
                            dialogBtn.setBackgroundResource(ResIds3.unfollowedBg);
                        }
                        dialogBtn.setVisibility(View.VISIBLE);
                    }

                    // The listener is attached even when the button is hidden. follow is captured
                    // at bind time, and only 0 sends a follow request, so clicks on a followed
                    // account do nothing until the row is rebound.
                    dialogBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (follow == 0) { //未关注
                                followOfficialAccount(item);
                                // The report is sent right after the request is queued, before its
                                // result is known.
                                ChatEventReporter.reportOfficialMessageAsync("22300", item.f_accountId, -1, item.f_gameId, "");
                            }
                        }
                    });

                    goldRank.setVisibility(View.GONE);
                }
            } else if (itemViewType == SectionedListAdapter.TYPE_FOOTER) {
                // Footer rows show the FriendLimitItem text or an empty string, and are not reset
                // like default rows, so the text is rewritten on every bind.
                TextView footerText = col.findViewById(IdRes4.footerText);
                Object object = getRowItem(section, row, position);
                String text = "";
                if (object instanceof AppContactListProvider.FriendLimitItem) {
                    text = ((AppContactListProvider.FriendLimitItem) object).text;
                }
                if (footerText != null) {
                    footerText.setText(text);
                }
                // The footer view carries its row object as its tag.
                col.setTag(object);
            }
            return col;
        }
    };


    // 聚合游戏下按按钮类型分享邀请、打开聊天或以角色打开聊天
    private void openChatForContact(Contact contact) {
        // The click is always reported first. Button types only matter when categoryProvider is a
        // RoleContactLoader in a gather game; everywhere else the contact's plain chat opens.
        EventTracker.report("23215", "501");
        if (categoryProvider instanceof RoleContactLoader && GameManager.getInstance().isGatherGame()) {
            int chatButtonType = contact.f_chatButtonType;
            if (chatButtonType == 1) {
                // Four share targets are passed to the dialog; the invite title is formatted with
                // the game name and the URL with the game id and channel.
                int[] shareTargets = new int[]{1, 2, 3, 4};
                String gameName = getString(ResourceIds2.gameName);
                String title = getString(ResourceIds2.inviteTitle, gameName);
                String channel = GameToolsManager.getInstance().getChannel();
                int id = GameToolsManager.getInstance().getGameId();
                String url = getString(ResourceIds2.inviteUrl, id, channel);
                ShareDialog shareDlg = new ShareDialog(getActivity(), -1L);
                shareDlg.setWebShareParams(shareTargets, gameName, title, url, null, null);
                shareDlg.show();
                return;
            }
            if (chatButtonType == 2) {
                ChatActivity.openChatWithContact(getActivity(), contact);
                return;
            }
            // Any button type other than 1 or 2, including 0 and 3, opens chat as the loader's
            // role.
            RoleContactLoader loader = (RoleContactLoader) categoryProvider;
            ChatActivity.openChatWithRoleContact(getActivity(), loader.role, contact);
            return;
        }
        ChatActivity.openChatWithContact(getActivity(), contact);
    }

    /**
     * Shows presence in one of two styles. For CFIP games the left group's status and the hidden
     * text are hidden and the separate onlineState label gets text from the header item plus a
     * small dot; otherwise presence goes through the left group's offline time field.
     */
    private void setOnlineState(ComLeftNickNameGroup leftGroup, TextView hidden, TextView onlineState, boolean isOnline, boolean ableToChat, String offlineTime, CommonHeaderItem item) {
        // Hidden first so the non-CFIP path never leaves a label from a recycled row visible.
        onlineState.setVisibility(View.GONE);
        if (GameManager.isCFIP()) {
            hidden.setVisibility(View.GONE);
            leftGroup.setOnlineStatusVisibility(View.GONE);
            int state = item.onlineColor;
            String text;
            // With both offlineDesc and offlineTime, online rows show just the description and
            // offline rows show both, e.g. desc "D" and time "2h" give "D 2h"; with only a
            // description it is used alone; otherwise the time, which may be empty.
            if (!TextUtils.isEmpty(item.offlineTime) && !TextUtils.isEmpty(item.offlineDesc)) {
                if (isOnline) {
                    text = item.offlineDesc;
                } else {
                    text = item.offlineDesc + " " + item.offlineTime;
                }
            } else if (!TextUtils.isEmpty(item.offlineDesc)) {
                text = item.offlineDesc;
            } else {
                text = item.offlineTime;
            }
            int textState = 0;
            // Text containing the word for online also marks the label active, so the server's
            // wording can light the dot even when isOnline is false.
            if (isOnline || (text != null && text.contains("在线"))) {
                textState = 1;
            }
            // Active and inactive states pick different dot and text colours; the inactive state
            // uses one colour for both.
            int d = textState == 1 ? 0xff52b833 : 0xffcccccc;
            int textColor = textState == 1 ? 0xff7b7d82 : 0xffcccccc;

            if (!TextUtils.isEmpty(text)) {
                onlineState.setText(text);
                onlineState.setTextColor(textColor);
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(d);
                // The dot is a 5 dp square with corner radius equal to its side, so it draws
                // round, placed at the start side of the label to follow layout direction.
                int len = DensityUtil.dp2px(getContext(), 5.0F);
                shape.setCornerRadius(len);
                shape.setSize(len, len);
                onlineState.setCompoundDrawablesRelativeWithIntrinsicBounds(shape, null, null, null);
                onlineState.setVisibility(View.VISIBLE);
            } else {
                onlineState.setVisibility(View.GONE);
            }
        } else {
            // Outside CFIP: online rows hide the offline time, chat-enabled offline rows show it
            // in the left group, and others route it to the hidden text instead.
            if (isOnline) {
                leftGroup.setOfflineTimeVisibility(View.GONE);
            } else if (ableToChat) {
                leftGroup.setOfflineTime(offlineTime);
            } else {
                setHiddenText(hidden, offlineTime);
                leftGroup.setOfflineTimeVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the offline time as the hidden view's text while keeping the view GONE.
     */
    private void setHiddenText(TextView hidden, String offlineTime) {
        hidden.setVisibility(View.GONE);
        hidden.setText(offlineTime);
    }

    /**
     * Sends a follow request for the official account in the background behind a progress dialog.
     * Success needs errType and errCode both 0 and a true data flag; it then marks the item
     * followed, stores it, shows a toast and opens the official chat for that account. Any other
     * outcome only dismisses the dialog and shows a short failure toast.
     */
    private void followOfficialAccount(final OfficialAccountsItem item) {
        final TGTProgressDialog progressDialog = TGTProgressDialog.show(getActivity(), getResources().getString(ResourceIds2.followingProgress));
        PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        final LegacyNetScene scene = new SetOffAccountFollowScene(accountInfo.userId, item.f_accountId, 1);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object object) {
                boolean result = false;
                if (errType == 0 && errCode == 0) {
                    if (data != null) {
                        // optBoolean gives false when the flag is missing or not convertible,
                        // which is handled as a failure.
                        result = data.optBoolean("data");
                    }
                }
                // The dialog is dismissed before either outcome so it never outlives the request.
                progressDialog.dismiss();
                if (result) {
                    List<OfficialAccountsItem> accountList = new ArrayList<>();
                    // f_follow is set on the row object itself, so the next bind draws the row as
                    // followed and disables further follow clicks.
                    item.f_follow = 1;
                    accountList.add(item);
                    OfficialAccountsStorage.getInstance().updateList(accountList);
                    TGTToast.showToast(getActivity(), getResources().getString(ResourceIds2.followSuccess), Toast.LENGTH_LONG);
                    //跟随后直接到聊天对话框
                    Intent i = new Intent(getActivity(), ChatActivity.class);
                    // The chat scene and the account id as primary key tell ChatActivity to open
                    // the official account chat.
                    i.putExtra("KEY_CHAT_SCENES", "OFFICAL_CHAT_SCENES");
                    i.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", item.f_accountId);
                    startActivity(i);
                } else {
                    TGTToast.showToast(getActivity(), getResources().getString(ResourceIds2.followFailed), Toast.LENGTH_SHORT);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Opens the watch screen for an app contact by its f_mainRoleId. A cached Contact from
     * ContactManager is used at once; otherwise the contact is requested in the background and the
     * screen opens only if the response carries a data object, so a failed request opens nothing.
     */
    private void openBlackChatForAppContact(final AppContact item) {
        final Contact contact = ContactManager.getInstance().getContact(item.f_mainRoleId);
        if (contact == null) {
            LegacyNetScene scene = ServiceLocator.getDialogFactory().createNetRequest(item.f_mainRoleId);
            scene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object object) {
                    if (errType == 0 && errCode == 0) {
                        JSONObject dataObj = data.optJSONObject("data");
                        if (dataObj != null) {
                            // The contact is parsed from the response and passed straight on
                            // without being stored.
                            Contact contact = Contact.parseContact(dataObj);
                            openBlackChatFragment(contact);
                        }
                    }
                }
            });
            SceneCenter.getInstance().sendInBackground(scene);
        } else {
            openBlackChatFragment(contact);
        }
    }

    private void openBlackChatFragment(Contact contact) {
        // Opens the screen with the current game info and the contact's server id converted to a
        // string, then reports the event.
        OpenBlackChatFragment.launch(
                getActivity(), AccountMgr.getInstance().getCurrentGameInfo(), contact, "1", contact.f_serverId + "", contact.f_newOriginalRoleId);
        EventTracker.report("23214", "501");
    }

    /**
     * Picks the role to act as. New-common games use only this fragment's role, even if null.
     * Otherwise the account's current role wins, then this.role, then, for DNFIP games with a
     * gameItem, the last role used in the friend contact module for that game; the result can
     * still be null.
     */
    protected Role resolveCurrentRole() {
        Role currentRole;
        if (GameManager.getInstance().isNewCommon()) {
            currentRole = this.role;
        } else {
            currentRole = AccountMgr.getInstance().getCurrentRole();
            if (null == currentRole && this.role != null) {
                currentRole = this.role;
            }
            if (null == currentRole && GameManager.isDNFIP() && null != gameItem) {
                Role lastUsedRole = RoleManager.getInstance().getLastUsedRole(
                        gameItem.f_gameId, AppModule.Message_FriendContact.getModuleName());
                if (lastUsedRole != null) {
                    currentRole = lastUsedRole;
                }
            }
        }
        return currentRole;
    }

    /**
     * Must run before the adapters read keyword or resolveCurrentRole reads gameItem.
     */
    public void init(Handler handler, String keyword, GameItem gameItem) {
        this.handler = handler;
        this.keyword = keyword;
        this.gameItem = gameItem;
    }

    public String getSearchKeyword() {
        // An empty or null keyword yields "", never null; otherwise it is lower-cased with the
        // default locale.
        if (hasKeyword()) {
            return keyword.toLowerCase();
        }
        return "";
    }

    public boolean hasKeyword() {
        return !TextUtils.isEmpty(keyword);
    }

    /**
     * Only the new text is stored; start, before and count do not affect it, and nothing is
     * refreshed here.
     */
    public void setKeyword(String keyword, int start, int before, int count) {
        this.keyword = keyword;
    }

    protected void handleSelectedItemClick(final Object item) {
        // Expects selectedIndex to be in range; the click is handled as belonging to the selected
        // category.
        final ContactCategory category = categories.get(selectedIndex);

        handleItemClick(category, item);
    }

    /**
     * Dispatches a row click by category type: profile jumps for person rows, connectToGroup for
     * types 1 to 3, official account screens for type 9 and group chat for type 10. A row whose
     * object is not the class expected for its type does nothing.
     */
    protected void handleItemClick(final ContactCategory category, final Object item) {
        switch (category.type) {
            case 0:
            case 8: {
                if (item != null && item instanceof Contact) {
                    Contact contact = (Contact) item;
                    CommonHeaderItem user = CommonHeaderFactory.fromContact(contact);
                    ComAvatarViewGroup.jumpToItem(getActivity(), user);
                }
                break;
            }
            case 1:
            case 2:
            case 3: {
                connectToGroup(category, item);
                break;
            }
            case 5: {
                // Type 5 accepts both AppContact and Contact rows, converting either to a header
                // item for the profile jump.
                if (item instanceof AppContact) {
                    AppContact contact = (AppContact) item;
                    CommonHeaderItem user = CommonHeaderFactory.fromAppContact(contact);
                    ComAvatarViewGroup.jumpToItem(getActivity(), user);
                } else if (item instanceof Contact) {
                    Contact contact = (Contact) item;
                    CommonHeaderItem user = CommonHeaderFactory.fromContact(contact);
                    ComAvatarViewGroup.jumpToItem(getActivity(), user);
                }
                break;
            }
            case 4:
            case 6:
            case 7: {
                if (item != null && item instanceof AppContact) {
                    AppContact contact = (AppContact) item;
                    CommonHeaderItem user = CommonHeaderFactory.fromAppContact(contact);
                    ComAvatarViewGroup.jumpToItem(getActivity(), user);
                }
                break;
            }
            case 9: { // 官方帐号
                if (item != null && item instanceof OfficialAccountsItem) {
                    final OfficialAccountsItem accountItem = (OfficialAccountsItem) item;
                    Intent i = null;
                    if (accountItem.f_follow == 0) { // 未关注，进入设置
                        i = new Intent(getActivity(), OfficialSettingActivity.class);
                        i.putExtra("accountId", accountItem.f_accountId);
                    } else {// 已经关注
                        i = new Intent(getActivity(), ChatActivity.class);
                        // Followed accounts with f_type 3 open a different chat scene; every other
                        // followed account opens the official chat.
                        if (accountItem.f_type == 3) {
                            i.putExtra("KEY_CHAT_SCENES", "NEARBY_BATTLE_CHAT_SESSION_SCENES");
                        } else {
                            i.putExtra("KEY_CHAT_SCENES", "OFFICAL_CHAT_SCENES");
                        }
                        i.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", accountItem.f_accountId);
                    }
                    startActivity(i);
                }
                break;
            }
            case 10: {
                if (item != null && item instanceof Contact) {
                    // Group chat needs a role: the current one, or for DNFIP and NZIP games the
                    // last role used in the friend contact module for the current sub game; with
                    // none the click is dropped.
                    Role role = AccountMgr.getInstance().getCurrentRole();
                    if (role == null && (GameManager.isDNFIP() || GameManager.isNZIP())) {
                        GameItem subGame = AccountMgr.getInstance().getCurrentSubGame();
                        if (subGame != null && subGame.f_gameId > 0) {
                            role = RoleManager.getInstance().getLastUsedRole(subGame.f_gameId, AppModule.Message_FriendContact.getModuleName());
                        }
                    }
                    if (role == null) {
                        return;
                    }
                    // 没有群成员时先请求群成员
                    List<Contact> members = GroupMemberShipManager.getInstance().getGroupMemberByGroup(((Contact) item).f_roleId);
                    // Members are fetched in the background only when none are cached, and chat
                    // opens at once without waiting for the fetch.
                    if (members == null || members.size() <= 0) {
                        GroupMembersScene scene = new GroupMembersScene(role, (Contact) item);
                        SceneCenter.getInstance().sendInBackground(scene);
                    }

                    Contact contact = (Contact) item;
                    RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(role.f_roleId, contact.f_roleId);
                    // When no friendship links this role to the group, a group ship is built and
                    // stored first so the chat screen receives one.
                    if (ship == null) {
                        ship = RoleFriendShip.getGroupShip((Contact) item, role.f_roleId, true);
                        RoleFriendShipStorage.getInstance().addOrUpdate(ship);
                    }
                    ChatActivity.startChatWithExtra(getActivity(), role.f_roleId, contact.f_roleId, contact.f_groupId2, contact.f_friendGroupCountStr, ship, null);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles clicks for categories 1 to 3, and only when the category has its own contact (con)
     * and the row is a Contact. A positive f_groupType opens group chat, using role id 0 when
     * there is no current role; otherwise the row opens the contact's profile, which for
     * categories with f_roleChat == 1 also needs a current role.
     */
    private void connectToGroup(ContactCategory category, Object item) {
        if (category.con != null && item != null && item instanceof Contact) {
            Contact group = (Contact) item;
            Role currentRole = AccountMgr.getInstance().getCurrentRole();
            long roleId = 0;
            if (currentRole != null) {
                roleId = currentRole.f_roleId;
            }
            if (group.f_groupType > 0) {
                RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, group.f_roleId);
                if (ship == null) {
                    ship = RoleFriendShip.getGroupShip((Contact) item, roleId, true);
                    // Ships created here are marked with f_belongToType 1 before being stored.
                    ship.f_belongToType = 1;
                    RoleFriendShipStorage.getInstance().addOrUpdate(ship);
                }
                // The group contact is saved alongside its ship before the chat opens.
                ContactStorage.getInstance().addOrUpdate(group);
                ChatActivity.startChatByShip(getActivity(), roleId, group.f_roleId, group.f_friendGroupCountStr, ship, null);
            } else if (category.con.f_roleChat == 1) {
                if (currentRole != null) {
                    ContactStorage.getInstance().addOrUpdate(group);
                    CommonHeaderItem user = CommonHeaderFactory.fromContact((Contact) item);
                    ComAvatarViewGroup.jumpToItem(getActivity(), user);
                }
            } else {
                CommonHeaderItem user = CommonHeaderFactory.fromContact((Contact) item);
                ComAvatarViewGroup.jumpToItem(getActivity(), user);
            }
        }
    }
}
