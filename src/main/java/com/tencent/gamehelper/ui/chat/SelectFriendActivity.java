/*
 * Builds a searchable, sectioned contact picker. The Intent extra "KEY_SELECT_CONTACT_TYPE" holds
 * comma-separated codes that choose the sources: -1 for app friends, 0 for friends, 1 for type-1
 * groups, and 7 for type-7 and type-8 groups. The extra "KEY_SELECT_CONTACT_APP_ONLINE" limits the
 * list to online entries. onCreate runs initViews, which binds views and parses the extras, and
 * then loadContacts. loadContacts then calls loadGroupMembers, which calls buildDisplayItems,
 * which notifies the adapter. Every edit to the search text reruns this whole chain from cleared
 * lists, and the ordered sections map fixes the order of the displayed entries.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bili.AccountHelper;
import bili.ContactListAdapter4;
import com.tencent.bible.utils.NetworkUtil;
import bili.ResId;
import bili.ResLayout;
import bili.TabDimenIds;
import bili.UiStringIds;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectFriendActivity extends BaseActivity implements View.OnClickListener {
    @BindView(ResId.etSearch)
    EditText mEtSearch;
    @BindView(ResId.lvContacts)
    ListView mLvContacts;
    @BindView(ResId.tvCancel)
    TextView mTvCancel;
    @BindView(ResId.tvSure)
    TextView mTvSure;
    private Role role;
    /**
     * Set to 0 when the account id is empty or not all digits, so lookups still receive a number.
     */
    private long userId;

    private String getSearchText() {
        return mEtSearch.getText().toString();
    }

    private ContactListAdapter4 adapter;

    private List<AppContact> appFriends = new ArrayList<>();
    private List<Contact> friends = new ArrayList<>();
    private List<Contact> groups = new ArrayList<>();

    /**
     * Keyed by the f_roleId of each group.
     */
    private Map<Long, List<Contact>> groupMembersByRoleId = new LinkedHashMap<>();

    /**
     * Maps a header to its contacts. Insertion order is the display order: app friends, then
     * friends, then groups. If a group name repeats, the later list replaces the earlier one but
     * keeps the first position.
     */
    private LinkedHashMap<String, List> sections = new LinkedHashMap<>();

    /**
     * A flat mix of String headers and contact objects. The adapter holds this same list instance,
     * so it must be cleared and refilled in place rather than replaced.
     */
    private List<Object> displayItems = new ArrayList<>();
    private List<Object> selectedItems = new ArrayList<>();

    private boolean onlineOnly;

    /**
     * Filled only from the Intent extra. The loaders test membership with contains, so a repeated
     * code has no extra effect.
     */
    private List<Integer> selectedTypes = new ArrayList<>();

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rebuilds the whole list after every edit, filtering each source with the new search
            // text.
            loadContacts();
        }
    };

    /**
     * Clears every list before reloading. Without this, buildDisplayItems would append a second
     * copy of every entry, because it only adds.
     */
    private void loadContacts() {
        appFriends.clear();
        friends.clear();
        groups.clear();

        groupMembersByRoleId.clear();
        displayItems.clear();
        sections.clear();

        role = AccountMgr.getInstance().getCurrentRole();
        String currentUserId = AccountHelper.getUserId();
        if (TextUtils.isEmpty(currentUserId) || !TextUtils.isDigitsOnly(currentUserId)) {
            userId = 0;
        } else {
            userId = Long.valueOf(currentUserId);
        }

        String key = getSearchText();
        if (selectedTypes.contains(-1)) {
            List<AppContact> appFriendList = AppContactManager.getInstance().getAppFriendsWithMainRoleByUserId(userId, key);
            // For app friends, "online" means status 1 only. For friends and group members,
            // statuses 1 and 2 both count.
            if (onlineOnly) {
                for (AppContact onlineContact : appFriendList) {
                    if (onlineContact.f_onlineStatus == 1) {
                        appFriends.add(onlineContact);
                    }
                }
            } else {
                appFriends.addAll(appFriendList);
            }

            // An empty source gets no section, so no header is shown for it.
            if (appFriends.size() > 0) {
                sections.put(getString(UiStringIds.appFriendSection), appFriends);
            }
        }

        if (selectedTypes.contains(0)) {
            List<Contact> friendList = ContactManager.getInstance().getFriendsWithPlatformAccountByRole(role, key);
            if (onlineOnly) {
                for (Contact onlineContact : friendList) {
                    if (onlineContact.f_onlineStatus == 1
                            || onlineContact.f_onlineStatus == 2) {
                        friends.add(onlineContact);
                    }
                }
            } else {
                friends.addAll(friendList);
            }

            if (friends.size() > 0) {
                sections.put(getString(UiStringIds.friendSection), friends);
            }
        }
        // This step only collects groups. Their members are fetched afterwards in
        // loadGroupMembers, using the current search key.
        if (selectedTypes.contains(1)) {
            List<Contact> groupWith1 = ContactManager.getInstance().getGroupByRoleAndType(role, 1);
            groups.addAll(groupWith1);
        }
        // Code 7 pulls in groups of both type 7 and type 8.
        if (selectedTypes.contains(7)) {
            List<Contact> groupWith7 = ContactManager.getInstance().getGroupByRoleAndType(role, 7);
            groups.addAll(groupWith7);
            List<Contact> groupWith8 = ContactManager.getInstance().getGroupByRoleAndType(role, 8);
            groups.addAll(groupWith8);
        }
        loadGroupMembers();
    }

    private void initViews() {
        ButterKnife.bind(this);
        // This dimension, in pixels, is used as the text size of both header buttons.
        int width = (int) getResources().getDimension(TabDimenIds.textSize);
        findViewById(ResId.tvTitle).setVisibility(View.GONE);
        this.mTvSure.setVisibility(View.VISIBLE);
        this.mTvSure.setBackgroundColor(Color.TRANSPARENT);
        this.mTvSure.setTextSize(TypedValue.COMPLEX_UNIT_PX, width);
        this.mTvSure.setOnClickListener(this);
        this.mTvSure.setText(getString(UiStringIds.confirm));
        // The confirm button starts out disabled.
        this.mTvSure.setEnabled(false);
        this.mTvCancel.setVisibility(View.VISIBLE);
        this.mTvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, width);
        this.mTvCancel.setText(getString(UiStringIds.cancel));
        this.mTvCancel.setOnClickListener(this);

        mEtSearch.addTextChangedListener(searchWatcher);

        adapter = new ContactListAdapter4(this, displayItems);
        mLvContacts.setAdapter(adapter);

        View contactListEmptyView = getLayoutInflater().inflate(
                ResLayout.contactListEmpty, null);
        // The empty view must also be added to the list's parent. The ListView only toggles its
        // visibility, so it would not appear otherwise.
        mLvContacts.setEmptyView(contactListEmptyView);
        ((ViewGroup) mLvContacts.getParent()).addView(contactListEmptyView);

        Intent intent = getIntent();
        String types = intent.getStringExtra("KEY_SELECT_CONTACT_TYPE");
        if (!TextUtils.isEmpty(types)) {
            // For example, "-1,0,7" gives [-1, 0, 7]. In "1,,x", the empty token is skipped and
            // the non-numeric "x" is silently dropped.
            String[] typeArray = types.split(",");
            for (String type : typeArray) {
                if (!TextUtils.isEmpty(type)) {
                    try {
                        Integer code = Integer.valueOf(type);
                        selectedTypes.add(code);
                    }catch (Exception e){
                        // ignore this exception
                    }
                }
            }
        }
        onlineOnly = intent.getBooleanExtra("KEY_SELECT_CONTACT_APP_ONLINE", false);
    }

    /**
     * Fetches each collected group's members, excluding the current role's own id, and filters
     * them by the search text and online status. It adds one section per group that has members
     * left.
     */
    private void loadGroupMembers() {
        String key = getSearchText();
        for (Contact group : groups) {
            long roleId = group.f_roleId;
            // An existing list is reused, so two groups with the same f_roleId add their members
            // into one shared list and one map entry.
            List<Contact> contactList = groupMembersByRoleId.get(roleId);
            if (contactList == null) {
                contactList = new ArrayList<>();
            }
            List<Contact> groupContacts = ContactManager.getInstance().getGroupMembersWithAppAccountByIdExceptRoleId(roleId, role.f_roleId, key);
            if (groupContacts != null && groupContacts.size() > 0) {
                if (onlineOnly) {
                    for (Contact onlineContact : groupContacts) {
                        if (onlineContact.f_onlineStatus == 1
                                || onlineContact.f_onlineStatus == 2) {
                            contactList.add(onlineContact);
                        }
                    }
                } else {
                    contactList.addAll(groupContacts);
                }

                if (contactList.size() > 0) {
                    groupMembersByRoleId.put(roleId, contactList);
                    sections.put(group.f_roleName, contactList);
                }
            }
        }

        buildDisplayItems();
    }

    /**
     * Flattens the sections, putting each header just before its first contact. The keys array and
     * the values are walked in the same insertion order. For example, {"A":[x,y], "B":[z]} becomes
     * ["A", x, y, "B", z].
     */
    private void buildDisplayItems() {
        Object[] keys = sections.keySet().toArray();
        int keyIndex = 0;
        for (List contactList : sections.values()) {
            for (int i = 0; i < contactList.size(); i++) {
                if (i == 0) {
                    displayItems.add(keys[keyIndex]);
                }
                displayItems.add(contactList.get(i));
            }
            keyIndex++;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the activity. Confirm shows a toast when nothing is selected, and
        // otherwise shows a toast when the network is unavailable.
        int id = v.getId();
        if (id == ResId.tvCancel) {
            this.finish();
        } else if (id == ResId.tvSure) {
            if (selectedItems.size() == 0) {
                showToast(getString(UiStringIds.noSelectionTip));
            } else {
                if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    showToast("网络不可用，请检查网络");
                    return;
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResLayout.activitySelectFriend);

        // initViews must run before loadContacts, because loading reads the bound search box, the
        // parsed types, the online flag and the adapter.
        initViews();

        loadContacts();
    }
}
