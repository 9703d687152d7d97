/*
 * Shows a searchable, single-choice list of contacts and sends the chosen one an invite to a chat
 * room. filterContacts rebuilds the sections on every search edit, and buildListItems flattens
 * them into listItems, with each section title placed before its first entry. RoomAdapter draws
 * title, Contact and AppContact rows from that flat list. selectedItem is shared by the row click
 * listener, the adapter's checkbox state and the confirm button, and onClick turns it into an
 * InviteFriendScene. initViews must run before the first filterContacts, because filtering reads
 * mEditText and notifies the adapter.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bili.AppContext;
import bili.AppIdProvider;
import bili.NetEndListener;
import bili.GroupAvatarLoader;
import bili.CommonHeaderFactory;
import bili.DrawableIds;
import bili.GroupIconIds;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.InviteFriendScene;
import bili.LayoutIds;
import bili.NetSceneQueue;
import bili.NumberUtil;
import bili.StringIds;
import bili.TabDimenIds;
import bili.TextAvatarFactory;
import bili.ViewFinder;
import bili.ViewIds;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShareBattleRoomActivity extends BaseActivity implements View.OnClickListener{

    @BindView(ViewIds.idListView)
    ListView mListView;
    @BindView(ViewIds.idEditText)
    EditText mEditText;
    @BindView(ViewIds.idSure)
    TextView mTvSure;

    private RoomAdapter adapter;
    private Role currentRole;
    private List<AppContact> appFriends = new ArrayList<>();
    private List<Contact> friends = new ArrayList<>();
    private List<Contact> groups = new ArrayList<>();
    private Map<Long, List<Contact>> groupsByRole = new LinkedHashMap<>();
    /**
     * Insertion order is display order: app friends, then friends, then groups. A section is only
     * put in when it has entries, so no title ever shows without rows under it.
     */
    private LinkedHashMap<String, List> sections = new LinkedHashMap<String, List>();
    /**
     * Mixed list of section title strings, Contact and AppContact objects, and the adapter
     * position is the index into it.
     */
    private List<Object> listItems = new ArrayList<Object>();
    /**
     * The chosen Contact or AppContact, or null. filterContacts does not clear it, so a choice
     * survives a new search even when its row is filtered out.
     */
    private Object selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutShareBattleRoom);
        initViews();
        // Fills the list once with an empty filter. Later refills come from searchWatcher.
        filterContacts();
    }

    /**
     * Only afterTextChanged acts, so each edit, including a deletion, reruns the whole query and
     * rebuild.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            filterContacts();
        }
    };

    private void filterContacts() {
        // Every buffer is cleared first so that repeated calls do not pile up duplicate rows or
        // stale titles.
        appFriends.clear();
        friends.clear();
        groups.clear();
        groupsByRole.clear();
        listItems.clear();
        sections.clear();

        currentRole = AccountMgr.getInstance().getCurrentRole();
        // Falls back to 0 unless the id text is non-empty and digits only, e.g. "12345" gives
        // 12345. A digit string beyond the long range would make Long.valueOf throw
        // NumberFormatException.
        long userId = 0;
        String id = String.valueOf(AccountMgr.getInstance().getMyselfUserId());
        if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
            userId = Long.valueOf(id).longValue();
        }

        // The search text goes into both friend queries, but groups are filtered locally further
        // down.
        String filter = mEditText.getText().toString();
        List<AppContact> appContacts =
                AppContactManager.getInstance().getAppFriendsWithMainRoleByUserId(userId, filter);
        for (AppContact contact : appContacts) {
            // Only app friends whose online status is 1 are offered.
            if (contact.f_onlineStatus != 1) { continue; }
            this.appFriends.add(contact);
        }
        if (appFriends.size() > 0) {
            sections.put(this.getString(StringIds.stringAppFriends), appFriends);
        }

        List<Contact> contacts = ContactManager.getInstance().getFriendsWithPlatformAccountByRole(currentRole, filter);
        for (Contact contact : contacts) {
            // Game friends are kept at status 1 or 2. Every other status is skipped.
            if (contact.f_onlineStatus != 1 && contact.f_onlineStatus != 2) { continue; }
            this.friends.add(contact);
        }
        if (friends.size() > 0) {
            sections.put(this.getString(StringIds.stringFriends), friends);
        }

        // Groups of types 1, 7 and 8 are gathered in that order, and these queries take no search
        // text.
        List<Contact> contacts1 =
                ContactManager.getInstance().getGroupByRoleAndType(currentRole, 1);
        groups.addAll(contacts1);
        contacts1 =
                ContactManager.getInstance().getGroupByRoleAndType(currentRole, 7);
        groups.addAll(contacts1);
        contacts1 =
                ContactManager.getInstance().getGroupByRoleAndType(currentRole, 8);
        groups.addAll(contacts1);
        // groups keeps every group, and only this filtered copy becomes the visible section.
        List tempList = new ArrayList();
        for (Contact contact : groups) {
            // An empty filter keeps every group. Otherwise the match is a case-sensitive substring
            // test on the group name, e.g. filter "ab" keeps "xabc" but not "xABc".
            if (!TextUtils.isEmpty(filter) && !contact.f_roleName.contains(filter)) {
                continue;
            }
            tempList.add(contact);
        }
        if (tempList.size() > 0) {
            sections.put(this.getString(StringIds.stringGroups), tempList);
        }

        // Rebuilds the flat list from the sections just filled and refreshes the adapter.
        buildListItems();
    }

    private void initViews() {
        // Fills the @BindView fields, so every field access below depends on this call coming
        // first.
        ButterKnife.bind(this);
        // A dimension resource is applied as a pixel text size for the confirm label.
        int rightWidth = (int) getResources().getDimension(TabDimenIds.dimenSureText);
        mTvSure.setVisibility(View.VISIBLE);
        mTvSure.setBackgroundColor(Color.TRANSPARENT);
        mTvSure.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightWidth);
        mTvSure.setOnClickListener(this);
        mTvSure.setText(this.getString(StringIds.stringSure));
        // Confirm stays disabled until a row is picked through itemClickListener.
        mTvSure.setEnabled(false);

        this.findViewById(ViewIds.idBack).setOnClickListener(this);

        mEditText.addTextChangedListener(searchWatcher);
        // The empty view is added to the list's parent so ListView can show it when the adapter
        // has no rows. It starts GONE and ListView toggles it.
        View emptyView = this.getLayoutInflater().inflate(LayoutIds.layoutEmptyView, null);
        emptyView.setVisibility(View.GONE);
        mListView.setEmptyView(emptyView);
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mListView.requestFocus();
        // Must exist before filterContacts runs, because buildListItems calls notifyDataSetChanged
        // on it.
        adapter = new RoomAdapter();
        mListView.setAdapter(adapter);
    }

    private void buildListItems() {
        // The key array and the values iteration follow the same LinkedHashMap order, so keys[i]
        // is the title of the i-th list. For example, {A:[a1,a2], B:[b1]} gives [A, a1, a2, B,
        // b1].
        Object[] keys = sections.keySet().toArray();
        int i = 0;
        for (List list : sections.values()) {
            for (int j = 0; j < list.size(); j++) {
                // The title is added just before an entry at j == 0, so an empty list would add no
                // title at all.
                if (j == 0) {
                    listItems.add(keys[i]);
                }
                listItems.add(list.get(j));
            }
            i++;
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.idBack) {
            ShareBattleRoomActivity.this.finish();
        } else if (id == ViewIds.idSure) {
            // Confirm is normally disabled with no selection, and this check guards the case
            // anyway with a prompt.
            if (selectedItem == null) {
                showToast(this.getString(StringIds.stringPleaseSelect));
                return;
            }
            Intent intent = getIntent();
            // Without the extra, the room id falls back to 0.
            long chatRoomId = intent.getLongExtra("CHAT_OPEN_BLACK_GROUP_ID", 0);
            Role role = AccountMgr.getInstance().getCurrentRole();
            // With no current role it returns before any progress is shown, so there is nothing to
            // hide.
            if (role == null) { return; }
            showProgress(this.getString(StringIds.stringLoading));
            long gameId = NumberUtil.parseLongOrZero(AppIdProvider.getAppId());
            LegacyNetScene scene = null;
            if (this.selectedItem instanceof Contact) {
                Contact chosen = (Contact) selectedItem;
                // A group (f_groupType > 0) uses the short form: room id, own role id and the
                // group's role id.
                if(chosen.f_groupType > 0) {
                    scene = new InviteFriendScene(chatRoomId, role.f_roleId, chosen.f_roleId);
                } else {
                    // For a friend, the game id becomes 0 when the own role's f_vest is 1. The
                    // target user id becomes 0 when the friend's f_vest is 1 or its f_userId is
                    // not positive.
                    scene = new InviteFriendScene(chatRoomId, role.f_vest == 1 ? 0 : gameId,
                            role.f_roleId, chosen.f_vest == 1 || chosen.f_userId <= 0 ? 0 : chosen.f_userId,
                            chosen.f_roleId);
                }
            } else if (this.selectedItem instanceof AppContact) {
                AppContact chosen = (AppContact) this.selectedItem;
                // An app friend is addressed by user id and main role id. Only the own role's
                // f_vest changes the game id.
                scene = new InviteFriendScene(chatRoomId, role.f_vest == 1 ? 0 : gameId,
                        role.f_roleId, chosen.f_userId, chosen.f_mainRoleId);
            }
            // scene stays null only when selectedItem is neither a Contact nor an AppContact, and
            // then no request is sent.
            if (scene != null) {
                scene.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(final int seq, final int netType, final String resultMsg, JSONObject response, Object data) {
                        // Views are touched only inside a Runnable posted to the UI thread,
                        // whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                // The request counts as a success only when seq and netType are
                                // both 0. Any other result shows resultMsg, and concatenating ""
                                // turns a null message into the text "null".
                                if (seq == 0 && netType == 0) {
                                    ShareBattleRoomActivity.this.showToast(ShareBattleRoomActivity.this.getString(StringIds.stringSuccess));
                                    ShareBattleRoomActivity.this.finish();
                                } else {
                                    ShareBattleRoomActivity.this.showToast(resultMsg + "");
                                }
                            }
                        });
                    }
                });
                NetSceneQueue.getInstance().sendInBackground(scene);
            }
        }
    }

    /**
     * Renders listItems with three view types that match getItemViewType: 0 for Contact, 1 for
     * AppContact and 2 for anything else, which here means section titles.
     */
    class RoomAdapter extends BaseAdapter {
        @Override
        public Object getItem(int i) {
            return listItems.get(i);
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            Object object = getItem(position);
            if (object instanceof Contact) {
                return 0;
            } else if (object instanceof AppContact) {
                return 1;
            }
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            switch (getItemViewType(position)) {
                case 0:
                    convertView = getContactView(convertView, position);
                    break;
                case 1:
                    convertView = getAppContactView(convertView, position);
                    break;
                case 2:
                    convertView = getHeaderView(convertView, position);
                    break;
            }
            return convertView;
        }

        /**
         * The arrow is shown only on the header whose text equals the friends title. Other headers
         * hide it.
         */
        private View getHeaderView(View convertView, int position) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            convertView = inflater.inflate(LayoutIds.layoutSectionHeader, null, false);
            Object header = getItem(position);
            TextView titleTV = convertView.findViewById(ViewIds.idHeaderTitle);
            TextView arrowTV = convertView.findViewById(ViewIds.idHeaderArrow);
            if (header != null) {
                String title = header.toString();
                titleTV.setText(title);
                if (ShareBattleRoomActivity.this.getResources().getString(StringIds.stringFriends).equals(title)
                        && header instanceof String) {
                    arrowTV.setVisibility(View.VISIBLE);
                } else {
                    arrowTV.setVisibility(View.GONE);
                }
            }
            // The header gets no click handler, so tapping a title never changes selectedItem.
            convertView.setOnClickListener(null);
            return convertView;
        }

        /**
         * Branches on f_groupType: a positive value draws a group row with a member count, and
         * anything else draws a friend row with an online-status icon.
         */
        private View getContactView(View view, int position) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            view = inflater.inflate(LayoutIds.layoutContactItem, null, false);
            CommonLeftView commonLeftView = (CommonLeftView) ViewFinder.find(view, ViewIds.idLeftView);
            CheckBox checkBox = view.findViewById(ViewIds.idCheckBox);
            ImageView roleIcon = view.findViewById(ViewIds.idRoleIcon);
            ImageView iconTV = view.findViewById(ViewIds.idRightIcon);
            ImageView traditionIcon = view.findViewById(ViewIds.idIcon);
            View avatarGroup = view.findViewById(ViewIds.idGroupIcon);
            Contact contact = (Contact) listItems.get(position);
            if (contact.f_groupType > 0) {
                iconTV.setVisibility(View.GONE);
                commonLeftView.setAvatarBadgeVisibility(View.GONE);
                traditionIcon.setVisibility(View.GONE);
                commonLeftView.setNickNameMaxWidth(Integer.MAX_VALUE);
                commonLeftView.setOnlineStatusVisibility(View.GONE);
                commonLeftView.setLevelIconVisibility(8);

                commonLeftView.setRoleNameWithGame("");
                Role role = AccountMgr.getInstance().getCurrentRole();
                RoleFriendShip roleFriendShip =
                        RoleFriendShipManager.getInstance().getShipByRoleContact(role != null ? role.f_roleId : 0, contact.f_roleId);
                // Own groups show the loaded group avatar. Other groups show the role icon URL, or
                // a generated text avatar when there is no URL.
                boolean isSelfGroup = RoleFriendShip.isSelfGroup(roleFriendShip);

                //显示角色头像和群头像
                if (isSelfGroup) {
                    roleIcon.setVisibility(View.GONE);
                    avatarGroup.setVisibility(View.VISIBLE);
                    GroupAvatarLoader.load(contact, avatarGroup, GroupIconIds.defaultGroupIcon);
                } else {
                    roleIcon.setVisibility(View.VISIBLE);
                    avatarGroup.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(contact.f_roleIcon)) {
                        ImageViewLoader.loadInto(contact.f_roleIcon, roleIcon);
                    } else {
                        int iconSize = (int) getResources().getDimension(TabDimenIds.dimenIconSize);
                        String avatar;
                        // The text avatar uses the first character of the name in upper case, e.g.
                        // "kai" gives "K". An empty name uses a fixed one-character fallback.
                        if (TextUtils.isEmpty(contact.f_roleName)) {
                            avatar = "\u52a9";
                        } else {
                            avatar = contact.f_roleName.substring(0, 1).toUpperCase();
                        }
                        roleIcon.setImageDrawable(TextAvatarFactory.getInstance().createTextAvatar(avatar,
                                iconSize, iconSize, contact.f_roleId));
                    }
                }

                int groupMemberCount =
                        GroupMemberShipManager.getInstance().getGroupMemberCount(contact.f_roleId);
                int groupMemberOnlineCount =
                        GroupMemberShipManager.getInstance().getGroupMemberOnlineCount(contact.f_roleId);
                commonLeftView.setNickNameText(contact.f_roleName);
                // The description is formatted with the online count first and the total member
                // count second.
                commonLeftView.setRoleDesc(ShareBattleRoomActivity.this.getString(StringIds.stringMemberCount,
                        groupMemberOnlineCount, groupMemberCount));
            } else {
                iconTV.setVisibility(View.VISIBLE);
                commonLeftView.setAvatarBadgeVisibility(View.VISIBLE);
                int nickNameStyle = (int) AppContext.getInstance().getContext().getResources().getDimension(TabDimenIds.dimenNickNameSize);
                commonLeftView.setNickNameMaxWidth(nickNameStyle);
                commonLeftView.setOnlineStatusVisibility(View.VISIBLE);
                commonLeftView.setLevelIconVisibility(0);
                traditionIcon.setVisibility(View.VISIBLE);
                avatarGroup.setVisibility(View.GONE);
                roleIcon.setVisibility(View.VISIBLE);
                CommonHeaderItem item = CommonHeaderFactory.fromContact(contact);
                commonLeftView.bindData(ShareBattleRoomActivity.this, item);
                commonLeftView.setAvatarClickEnabled(false);
                int statusIconRes = 0;
                // Status 1 to 4 each pick an icon, and any other value, 0 included, uses the
                // default icon.
                switch (contact.f_onlineStatus) {
                    default:
                        statusIconRes = DrawableIds.iconStatusDefault;
                        break;
                    case 1:
                        statusIconRes = DrawableIds.iconStatusOnline;
                        break;
                    case 2:
                        statusIconRes = DrawableIds.iconStatus2;
                        break;
                    case 3:
                        statusIconRes = DrawableIds.iconStatus3;
                        break;
                    case 4:
                        statusIconRes = DrawableIds.iconStatus4;
                        break;
                }
                traditionIcon.setImageResource(statusIconRes);
            }

            // Checked state is matched by f_roleId, so every Contact row sharing the selected role
            // id shows as checked.
            if (selectedItem instanceof Contact && ((Contact) selectedItem).f_roleId == contact.f_roleId) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // The same contact is tagged on both the checkbox and the row, so itemClickListener
            // reads the selection the same way from either.
            checkBox.setTag(ViewIds.tagContact, contact);
            checkBox.setOnClickListener(itemClickListener);
            view.setTag(ViewIds.tagContact, contact);
            // The row root is given idItemRoot so itemClickListener can tell a row tap from a
            // checkbox tap.
            view.setId(ViewIds.idItemRoot);
            view.setOnClickListener(itemClickListener);
            return view;
        }

        private View getAppContactView(View view, int position) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            view = inflater.inflate(LayoutIds.layoutContactItem, null, false);
            CommonLeftView commonLeftView = view.findViewById(ViewIds.idLeftView);
            CheckBox checkBox = view.findViewById(ViewIds.idCheckBox);
            ImageView iconTV = view.findViewById(ViewIds.idIcon);
            AppContact contact = (AppContact) listItems.get(position);
            // App friends are matched by f_userId, not by role id.
            if (selectedItem instanceof AppContact && ((AppContact) selectedItem).f_userId == contact.f_userId) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            int statusIconRes = 0;
            // Unlike game friends, status 2 has no case here and falls to the default icon.
            switch (contact.f_onlineStatus) {
                default:
                    statusIconRes = DrawableIds.iconStatusDefault;
                    break;
                case 1:
                    statusIconRes = DrawableIds.iconStatusOnline;
                    break;
                case 3:
                    statusIconRes = DrawableIds.iconStatus3;
                    break;
                case 4:
                    statusIconRes = DrawableIds.iconStatus4;
                    break;
            }
            iconTV.setImageResource(statusIconRes);
            CommonHeaderItem headerItem = CommonHeaderFactory.fromAppContact(contact);
            commonLeftView.bindData(ShareBattleRoomActivity.this, headerItem);
            commonLeftView.setAvatarClickEnabled(false);
            checkBox.setTag(ViewIds.tagContact, contact);
            checkBox.setOnClickListener(itemClickListener);
            view.setTag(ViewIds.tagContact, contact);
            view.setId(ViewIds.idItemRoot);
            view.setOnClickListener(itemClickListener);
            return view;
        }

        /**
         * By the time onClick runs, a CheckBox has already toggled itself. Checking a box, or any
         * box when nothing is selected, selects that contact and refreshes the list so the other
         * boxes clear. Unchecking clears the selection and disables confirm, with no refresh
         * needed. A row tap always selects.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == ViewIds.idCheckBox) {
                    if (selectedItem == null || ((CheckBox) view).isChecked()) {
                        selectedItem = view.getTag(ViewIds.tagContact);
                        mTvSure.setEnabled(true);
                        adapter.notifyDataSetChanged();
                    } else {
                        selectedItem = null;
                        mTvSure.setEnabled(false);
                    }
                } else if (id == ViewIds.idItemRoot) {
                    selectedItem = view.getTag(ViewIds.tagContact);
                    adapter.notifyDataSetChanged();
                    mTvSure.setEnabled(true);
                }
            }
        };
    }
}
