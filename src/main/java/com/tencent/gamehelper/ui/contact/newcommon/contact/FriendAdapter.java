/*
 * Feeds an expandable contact list: each group row is a ContactCategory and each child row is one
 * of its ContactItems, drawn as a community friend, a game friend or a community group. Callers
 * configure the adapter through the setters for game item, role, filter game id and filter
 * listener, then hand over categories with setCategories, which swaps the list on the UI thread
 * and refreshes the view. Row views bind titles, online text, avatars and chat buttons, and attach
 * click handlers that open chats, share dialogs, the sort and game-filter dialogs, or the fragment
 * data source's long-press menus. The game item and role set earlier decide which of these
 * controls appear and what ids are passed on.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bili.GroupAvatarLoader;
import bili.UiStringIds;
import bili.CommonHeaderFactory;
import bili.EventTracker;
import bili.ViewFinder;
import bili.SafeCollectionUtils;
import bili.AppContext;
import bili.AvatarRes;
import bili.OnlineStatusStyle;
import bili.ResLayout;
import bili.ActivityUiUtils;
import bili.UiThreadExecutor;
import bili.MmkvPrefs;
import bili.ViewTagUtil;
import bili.ResId;
import bili.ResIds3;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityFriend;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityGroup;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactItem;
import com.tencent.gamehelper.ui.contact.newcommon.service.GameFriend;
import com.tencent.gamehelper.ui.contact.newcommon.service.GameGroup;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.GroupNickNameGroup;
import com.tencent.gamehelper.view.commonheader.cf.RoleGameIconView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Desc: 游戏好友的adapter
 */
public class FriendAdapter extends BaseExpandableListAdapter {
    /**
     * Only replaced as a whole inside setCategories' UI-thread task, never edited in place; it
     * starts empty so every count and lookup works before the first data arrives.
     */
    private List<ContactCategory> categories = new ArrayList<>();


    /**
     * Activity context used for inflating child rows, building share strings and opening chats;
     * the casts to Activity in the click paths assume the adapter was built with one.
     */
    private Context context;
    /**
     * Its dataSource receives the long-press menus, and it is re-sorted after a sort choice when
     * it is a GameContactListFragment.
     */
    BaseContactListFragment contactListFragment;

    public FriendAdapter(Context context, BaseContactListFragment contactListFragment) {
        this.context = context;
        this.contactListFragment = contactListFragment;
    }

    /**
     * Reports the click event, then branches on the contact's chat button type: type 1 with a
     * current game item opens a share dialog; every other case, including type 1 with no game
     * item, opens a role chat with the current role.
     */
    private void onChatButtonClick(Contact contact) {
        EventTracker.report("23215", "501");
        int type = contact.f_chatButtonType;
        if (type == 1 && this.gameItem != null) {
            //点击分享
            int[] platforms = {1, 2, 3, 4};
            String shareName = context.getString(UiStringIds.shareName);
            String shareTitle = context.getString(UiStringIds.shareTitleFormat, shareName);
            String channel = AppContext.getInstance().getChannel();
            int gameId = gameItem.f_gameId;
            // The summary is formatted from the current game's id and the app channel, so the same
            // game yields different summaries on different channels.
            String shareSummary = context.getString(UiStringIds.shareSummaryFormat, gameId, channel);
            ShareDialog shareDialog = new ShareDialog(context, -1L);
            shareDialog.setWebShareParams(platforms, shareName, shareTitle, shareSummary, null, null);
            shareDialog.show();
        } else if (type == 2) {
            ChatActivity.openChatWithRoleContact((Activity) context, role, contact);
        } else {
            ChatActivity.openChatWithRoleContact((Activity) context, role, contact);
        }
    }

    /**
     * Opens a group chat for the contact; a null contact does nothing and a missing role sends
     * role id 0 as the caller's id.
     */
    private void openRoleChat(Contact contact) {
        if (contact == null) {
            return;
        }
        long myRoleId = role != null ? role.f_roleId : 0L;
        ChatActivity.openGroupChat((Activity) context, myRoleId, contact.f_roleId, contact.f_groupType);
    }

    /**
     * Counts only the filtered list built in setCategories, so null entries and empty game-group
     * categories never appear as groups.
     */
    @Override
    public int getGroupCount() {
        return categories.size();
    }

    /**
     * A position that is out of range, or a category without an item list, yields 0 children
     * instead of throwing.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        ContactCategory group = SafeCollectionUtils.getItem(categories, groupPosition);
        if (group == null || group.getContactItems() == null) {
            return 0;
        }

        return group.getContactItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return SafeCollectionUtils.getItem(categories, groupPosition);
    }

    /**
     * Returns null when the group or its item list is missing or the child position is out of
     * range; getChildView relies on this by checking the positions first.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ContactCategory group = SafeCollectionUtils.getItem(categories, groupPosition);
        if (group == null || group.getContactItems() == null) {
            return null;
        }
        List<ContactItem> children = group.getContactItems();
        return SafeCollectionUtils.getItem(children, childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds is false, so ids shift whenever setCategories
     * changes the list.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reuses the recycled row when given one; every control it may show is set to shown or hidden
     * on each call, so a row reused from another category keeps nothing stale.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResLayout.contactGroupItem, parent, false);
        }

        // Out-of-range positions return the inflated or recycled row untouched.
        if (groupPosition >= 0 && groupPosition < getGroupCount()) {
            TextView groupTitle = (TextView)ViewFinder.find(convertView, ResId.groupTitle);
            TextView rightContent = (TextView)ViewFinder.find(convertView, ResId.groupOnlineText);
            ImageView rightArrow = (ImageView)ViewFinder.find(convertView, ResId.groupArrow);
            TextView groupChatButton = (TextView)ViewFinder.find(convertView, ResId.chatButton);

            ContactCategory group = (ContactCategory)getGroup(groupPosition);
            // Binding is skipped entirely when the layout lacks any of the four views or the
            // category is null.
            if (group != null && groupTitle != null && rightContent != null && rightArrow != null && groupChatButton != null) {
                if (!TextUtils.isEmpty(group.categoryName)) {
                    groupTitle.setText(group.categoryName + "");
                } else {
                    groupTitle.setText("");
                }
                rightContent.setText(group.getOnlineText());

                TLog.d("FriendAdapter", "getChildView at " + groupPosition + ":" + group);
                // The arrow image follows the expanded state given by the list, not any state kept
                // in the adapter.
                rightArrow.setBackgroundResource(isExpanded ? ResIds3.arrowExpanded : ResIds3.arrowCollapsed);

                bindSortButton(isExpanded, group, convertView);

                bindGameFilter(convertView, group, isExpanded);

                // Only a GameGroup whose category type is 1 gets the group chat button; it opens
                // the chat for the contact held by that group.
                if (group instanceof GameGroup && group.categoryType == 1) {
                    //群聊
                    groupChatButton.setVisibility(View.VISIBLE);
                    final GameGroup gameGroup = ((GameGroup)group);
                    groupChatButton.setText("群聊");
                    groupChatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openRoleChat(gameGroup.contact);
                        }
                    });

                    rightContent.setText(gameGroup.getOnlineText());
                } else {
                    // Hidden explicitly so a recycled row that used to show the group chat button
                    // loses it.
                    groupChatButton.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * 展开且为新版通用游戏时，显示游戏筛选
     */
    protected void bindGameFilter(View rootView, final ContactCategory category, boolean isTarget) {
        // The filter label shows only when three things hold: a current game item that reports
        // isNewCommon, category type 4, and an expanded group (the isTarget flag).
        TextView gameName = (TextView) ViewFinder.find(rootView, ResId.gameFilter);
        boolean isFriendCategory = category.categoryType == 4;
        boolean isGameCommon = gameItem != null && gameItem.isNewCommon();
        boolean showGameFilter = isGameCommon && isFriendCategory && isTarget;
        gameName.setVisibility(showGameFilter ? View.VISIBLE : View.GONE);
        if (!showGameFilter) {
            return;
        }

        // The label uses the filter game id set through setGameId, not the current game's own id;
        // an empty name, such as for an unknown id, shows the all-games text.
        String name = GameManager.getInstance().getGameNameById(this.gameId);
        gameName.setText(TextUtils.isEmpty(name) ? "全部游戏" : name);
        gameName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At click time the dialog receives both the current filter id and the current
                // game's id; a missing game item or role is sent as 0.
                int gameId = gameItem != null ? gameItem.f_gameId : 0;
                long roleId = role != null ? role.f_roleId : 0;
                FriendsFilter.showFilterDialog(context, FriendAdapter.this.gameId, gameId, roleId, category, new FriendsFilter.GameFilterListener() {
                    @Override
                    public void onGameSelected(int gameId) {
                        TLog.d("FriendAdapter", "onFilter gameId:" + gameId);
                        // The chosen game id only reaches the outside through the listener; the
                        // adapter does not update its own gameId, so the label changes only after
                        // a caller calls setGameId and the list is redrawn.
                        if (filterListener != null) {
                            filterListener.onGameSelected(gameId);
                        }
                    }
                });
            }
        });
    }

    /**
     * 展开之后显示排序按钮
     */
    protected void bindSortButton(boolean isTarget, final ContactCategory targetCategory, final View parent) {
        // Without a category nothing is bound, so the sort button on a recycled row keeps whatever
        // state it had before.
        if (targetCategory == null) {
            return;
        }
        // The sort button appears only when all four checks pass: category type 0 or 8, a current
        // game item that is not new-common, an expanded group, and a non-empty sortItems list.
        boolean useCategory = targetCategory.categoryType == 0 ||
                targetCategory.categoryType == 8;
        boolean isGameOldCommon = gameItem != null && !gameItem.isNewCommon();
        boolean hasSort = !SafeCollectionUtils.isEmpty(targetCategory.sortItems);
        final TextView sortButton = (TextView) ViewFinder.find(parent, ResId.sortButton);
        sortButton.setVisibility(useCategory && isGameOldCommon && isTarget && hasSort ? View.VISIBLE : View.GONE);
        // The listener is attached even when the button is hidden; a hidden button cannot be
        // tapped, so it stays idle.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) parent.getContext();
                // Stops before reporting or showing the dialog if the row's activity is already
                // gone.
                if (ActivityUiUtils.isActivityGone(activity)) {
                    return;
                }
                EventTracker.report("23213", "501");
                FriendsFilter.showSorterDialog(activity, targetCategory.sortItems, targetCategory.currentSortItemId, new FriendsFilter.SortListener() {
                    @Override
                    public void onSortSelected(com.tencent.gamehelper.model.ContactCategory.SortItem sortItem) {
                        // The choice is stored on the category first, so a later showing of the
                        // sorter preselects it whatever kind of fragment hosts the list.
                        targetCategory.currentSortItemId = sortItem.id;
                        TLog.d("FriendAdapter", "onSortChanged:" + sortItem);
                        //根据排序枚举，重新排序
                        if (contactListFragment instanceof GameContactListFragment) {
                            GameContactListFragment gameContactListFragment = (GameContactListFragment) contactListFragment;
                            // Persists the choice under a key built from the game id and category
                            // id, so each category of each game keeps its own sort; sortCategory
                            // then reorders the category through the fragment.
                            String sortKey = GameContactListFragment.buildSortKey(gameItem.f_gameId, targetCategory.categoryId);
                            MmkvPrefs.getDefault().putIntCommit(sortKey, sortItem.id);
                            gameContactListFragment.sortCategory(targetCategory);
                        }
                    }
                });
            }
        });
    }

    /**
     * Child rows are inflated from the adapter's own context rather than the parent's;
     * out-of-range positions return the row unbound.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(ResLayout.contactChildItem, parent, false);
        }

        if (groupPosition >= 0 && groupPosition < getGroupCount() &&
                childPosition >= 0 && childPosition < getChildrenCount(groupPosition)) {
            final ContactItem child = (ContactItem) getChild(groupPosition, childPosition);
            TLog.d("FriendAdapter", "getChildView at (" + groupPosition + "," + childPosition + "):" + child);

            //头像
            ComAvatarViewGroup childIcon = (ComAvatarViewGroup) ViewFinder.find(convertView, ResId.childAvatar);
            GroupNickNameGroup childDesc = (GroupNickNameGroup)ViewFinder.find(convertView, ResId.childNickName);
            RoleGameIconView childGame = (RoleGameIconView)ViewFinder.find(convertView, ResId.childGameIcon);
            TextView gameRoleName = (TextView)ViewFinder.find(convertView, ResId.gameRoleName);
            TextView chatButton = (TextView)ViewFinder.find(convertView, ResId.chatButton);
            TextView chatText = (TextView)ViewFinder.find(convertView, ResId.onlineText);

            // These defaults stand for a child type not handled below: no header item, no button
            // (a null name hides it), empty online text (hidden), color 0 and no status icon.
            CommonHeaderItem childItem = null;
            String buttonName = null;
            String tipText = "";
            int onlineColor = 0;
            int nameNumTip = 0;
            // For a community friend the header, online text, color, status icon and a fixed
            // button label all come from its app contact, and the button opens an app-contact
            // chat.
            if (child instanceof CommunityFriend) {
                final CommunityFriend communityFriend = (CommunityFriend)child;
                //简单展示社区的好友
                childItem = CommonHeaderFactory.fromAppContact(communityFriend.appContact);
                chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.report("23215", "501");
                        ChatActivity.openChatWithAppContact((Activity) FriendAdapter.this.context, communityFriend.appContact);
                    }
                });

                tipText = communityFriend.appContact.getOnlineText();
                onlineColor = OnlineStatusStyle.getTextColor(communityFriend.appContact);
                nameNumTip = OnlineStatusStyle.getIconRes(communityFriend.appContact);
                buttonName = "社区聊天";
            } else if (child instanceof GameFriend) {
                final GameFriend gameFriend = ((GameFriend) child);
                //使用Contact
                childItem = CommonHeaderFactory.fromContact(gameFriend.gameContact);
                // The button label comes from the contact's own data, so a game friend with a null
                // button name gets no chat button.
                buttonName = gameFriend.gameContact.f_chatButtonName;
                chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onChatButtonClick(gameFriend.gameContact);
                    }
                });

                tipText = gameFriend.gameContact.getOnlineText();
                onlineColor = OnlineStatusStyle.getTextColor(gameFriend.gameContact);
                nameNumTip = OnlineStatusStyle.getIconRes(gameFriend.gameContact);
                String gameRoleInfo = gameFriend.gameContact.f_roleDesc;
                //显示角色名和角色描述
                if (gameRoleName != null) {
                    // With both parts present the text reads name, a bar, then description;
                    // otherwise the two strings are simply joined.
                    if (!TextUtils.isEmpty(gameRoleInfo) && !TextUtils.isEmpty(gameFriend.gameContact.f_roleName)) {
                        gameRoleName.setText(gameFriend.gameContact.f_roleName + " | " + gameRoleInfo);
                    } else {
                        gameRoleName.setText(gameFriend.gameContact.f_roleName + gameRoleInfo);
                    }
                    // Visibility depends only on the description, so a role name with no
                    // description stays hidden.
                    gameRoleName.setVisibility(TextUtils.isEmpty(gameRoleInfo) ? View.GONE : View.VISIBLE);
                }

                //不显示游戏图标
                if (childGame != null) {
                    childGame.setVisibility(View.GONE);
                }
            } else if (child instanceof CommunityGroup) {
                // A community group gets a hand-built header from its contact's icon and name; its
                // online text stays empty, so the status line is hidden for groups.
                final CommunityGroup communityGroup = (CommunityGroup)child;
                childItem = new CommonHeaderItem();
                childItem.avatar = communityGroup.groupContact.f_roleIcon;
                childItem.nickName = communityGroup.groupContact.f_roleName;

                buttonName = "聊天";
                //打开群聊
                chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openRoleChat(communityGroup.groupContact);
                    }
                });
            }

            if (childDesc != null) {
                childDesc.bindItem(context, childItem);
            }

            if (childGame != null) {
                childGame.bind(childItem);
            }

            if (childItem != null && childItem.avatar != null) {
                // Splitting on the scheme text gives three or more parts only when it occurs at
                // least twice; for two addresses separated by a comma the split yields an empty
                // first part plus two pieces, which counts as a multi-image avatar.
                if (childItem.avatar.split("http").length > 2) {
                    //头像包含多个url时按群头像显示
                    if (child instanceof CommunityGroup) {
                        CommunityGroup communityGroup = (CommunityGroup)child;
                        GroupAvatarLoader.load(communityGroup.groupContact, childIcon,
                                AvatarRes.placeholder);
                        if (childIcon != null) {
                            childIcon.findViewById(ResId.groupAvatar).setVisibility(View.VISIBLE);
                            //隐藏其他控件
                            childIcon.findViewById(ResId.avatarImage).setVisibility(View.GONE);
                            childIcon.findViewById(ResId.avatarFrame).setVisibility(View.GONE);
                            childIcon.findViewById(ResId.avatarPendant).setVisibility(View.GONE);
                            childIcon.findViewById(ResId.avatarBadge).setVisibility(View.GONE);
                            childIcon.findViewById(ResId.avatarLevel).setVisibility(View.GONE);
                            childIcon.findViewById(ResId.avatarTag).setVisibility(View.GONE);
                        }
                    }
                } else if (childIcon != null) {
                    //显示头像
                    childIcon.bind(this.context, childItem);
                    // The single-avatar path turns the group avatar off and the other parts back
                    // on, because a recycled row may still have the layout set by the group path.
                    childIcon.findViewById(ResId.groupAvatar).setVisibility(View.GONE);
                    //显示其他控件
                    childIcon.findViewById(ResId.avatarImage).setVisibility(View.VISIBLE);
                    childIcon.findViewById(ResId.avatarFrame).setVisibility(View.VISIBLE);
                    childIcon.findViewById(ResId.avatarPendant).setVisibility(View.VISIBLE);
                    childIcon.findViewById(ResId.avatarBadge).setVisibility(View.VISIBLE);
                    childIcon.findViewById(ResId.avatarLevel).setVisibility(View.VISIBLE);
                    childIcon.findViewById(ResId.avatarTag).setVisibility(View.VISIBLE);
                }
            }

            // Status text, color and icon are all reassigned on every bind; a zero icon resource
            // clears any icon left by a previous row.
            if (chatButton != null && chatText != null) {
                chatButton.setText(buttonName);
                chatButton.setVisibility(buttonName == null ? View.GONE : View.VISIBLE);
                chatText.setText(tipText);
                chatText.setVisibility(TextUtils.isEmpty(tipText) ? View.GONE : View.VISIBLE);
                chatText.setTextColor(onlineColor);
                if (nameNumTip != 0) {
                    chatText.setCompoundDrawablesWithIntrinsicBounds(nameNumTip, 0, 0, 0);
                } else {
                    chatText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

            // Final copies are captured for the listeners below; the long-press handler looks the
            // group and child up again by position when it fires.
            final CommonHeaderItem childFItem = childItem;
            final int finalGroupPosition = groupPosition;
            final int finalChildPosition = childPosition;
            // Tags 1 and 2 keep the row's category and item on the view for code that reads them
            // back from the row.
            ViewTagUtil.setTag(convertView, 1, getGroup(groupPosition));
            ViewTagUtil.setTag(convertView, 2, getChild(groupPosition, childPosition));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ComAvatarViewGroup.jumpToItem(view.getContext(), childFItem);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The lookup uses the current categories list, so after a setCategories swap
                    // it resolves whatever now sits at the captured position, and a position that
                    // no longer exists ends the handler quietly.
                    ContactCategory group = SafeCollectionUtils.getItem(FriendAdapter.this.categories, finalGroupPosition);
                    if (group == null) {
                        return true;
                    }
                    ContactItem child = SafeCollectionUtils.getItem(group.getContactItems(), finalChildPosition);
                    if (child == null) {
                        return true;
                    }

                    // The category type picks the menu: 4 and 6 need a community friend, 0 and 8
                    // need a game friend, and 5 takes any item; a mismatched item type, or any
                    // other category type, shows nothing.
                    if (group.categoryType == 4) {
                        if (!(child instanceof CommunityFriend)) {
                            return true;
                        }
                        CommunityFriend communityFriend = (CommunityFriend) child;
                        contactListFragment.dataSource.showFriendMenu(view, communityFriend.appContact, group);
                    } else if (group.categoryType == 6) {
                        if (!(child instanceof CommunityFriend)) {
                            return true;
                        }
                        CommunityFriend communityFriend = (CommunityFriend) child;
                        contactListFragment.dataSource.showBlacklistMenu(view, communityFriend.appContact);
                    }else if (group.categoryType == 5) {
                        contactListFragment.dataSource.showDeleteMenu(view, child, group);
                    } else if (group.categoryType == 0) {
                        if (!(child instanceof GameFriend)) {
                            return true;
                        }
                        GameFriend gameFriend = (GameFriend) child;
                        // The friendReq flag is read from the game item's JSON parameters; no game
                        // item, a missing key or a parse failure leaves it 0.
                        int showSetting = 0;
                        if (FriendAdapter.this.gameItem != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(FriendAdapter.this.gameItem.f_param);
                                showSetting = jsonObject.optInt("friendReq", 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        contactListFragment.dataSource.showGameFriendMenu(view, FriendAdapter.this.gameItem, showSetting, gameFriend.gameContact);
                    }else if(group.categoryType == 8) {
                        if (!(child instanceof GameFriend)) {
                            return true;
                        }
                        GameFriend gameFriend = (GameFriend) child;
                        contactListFragment.dataSource.showNoteMenu(view, gameFriend.gameContact);
                    }
                    // The long press is always consumed, even when no menu was shown.
                    return true;
                }
            });

            // Width and height are reset on each bind so the nickname view fills the row whatever
            // size it had before.
            if (childDesc != null) {
                ViewGroup.LayoutParams layoutParams = childDesc.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                childDesc.setLayoutParams(layoutParams);
            }
        }

        return convertView;
    }

    /**
     * Returning false means the list's child-click callbacks are not used; rows react only through
     * the listeners set in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Sets the id the filter label names; it does not redraw the list, so the label changes on the
     * next bind.
     */
    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    /**
     * The swap runs as a posted task on the UI thread, so the adapter's counts change only
     * together with notifyDataSetChanged; a null argument clears the list.
     */
    public void setCategories(final List<ContactCategory> categories) {
        UiThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (categories == null) {
                    FriendAdapter.this.categories = new ArrayList<>();
                } else {
                    // Copies into a fresh list, dropping null entries and the category with id
                    // gameGroups when it has no items; for example [A, null, empty gameGroups]
                    // becomes [A].
                    FriendAdapter.this.categories = new ArrayList<>();
                    for (ContactCategory category : categories) {
                        if (category == null) {
                            continue;
                        }
                        // 空的游戏群分类不显示
                        if (TextUtils.equals(category.categoryId, "gameGroups") && (category.getContactItems() == null || category.getContactItems().isEmpty())) {
                            continue;
                        }

                        FriendAdapter.this.categories.add(category);
                    }
                }
                FriendAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * 当前筛选的游戏ID
     */
    private int gameId;
    /**
     * 当前游戏
     */
    private GameItem gameItem;
    /**
     * role for game item
     */
    private Role role;
    /**
     * 游戏筛选回调
     */
    private OnGameFilterListener filterListener;

    /**
     * 设置当前游戏
     */
    public void setGameItem(GameItem gameItem) {
        // Decides whether the share path, the sort button and the game filter are available, and
        // supplies ids for sort keys, dialogs and the long-press menu; it takes effect on the next
        // bind.
        this.gameItem = gameItem;
    }

    /**
     * Only receives games chosen in the filter dialog; while unset, choices are only logged.
     */
    public void setOnGameFilterListener(OnGameFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * The role id feeds chat openings and the filter dialog, and a null role is sent as id 0.
     */
    public void setRole(Role role) {
        this.role = role;
    }

    /**
     * 游戏筛选器
     */
    public interface OnGameFilterListener {
        /**
         * 筛选游戏
         */
        void onGameSelected(int gameId);
    }
}
