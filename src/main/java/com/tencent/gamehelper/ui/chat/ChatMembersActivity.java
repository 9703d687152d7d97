/*
 * Shows a member list for either a chat group or a circle, chosen by the "CHAT_MEMBER_TYPE" extra:
 * types 2 and 3 load circle members page by page from the server, and other types load group
 * members. onCreate binds the views, reads the intent and starts the first load through
 * reloadMembers. Results land in displayedMembers, which MemberAdapter reads directly; group lists
 * also keep allMembers so search can filter locally, while circle search asks the server again
 * after a 500 ms debounce. The page, hasMore and loading fields are shared by the scroll listener
 * and the loaders. Long-press popups and the adapter's edit mode send member removal, admin
 * removal and group promotion requests through SceneCenter.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bili.ActivityUiUtils;
import bili.ApplyCircleAdminScene;
import bili.UiThreadExecutor;
import bili.MyCircleListScene;
import bili.CircleMembersScene;
import bili.CommonHeaderFactory;
import bili.GameToolsManager;
import bili.GroupMembersScene;
import bili.GroupOnlineScene;
import bili.IdRes4;
import bili.LeaveCircleScene;
import bili.NetEndListener;
import bili.OnlineStatusStyle;
import bili.PopupHelper;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.ResourcesHelper;
import bili.SceneCenter;
import bili.SetCircleAdminScene;
import bili.SetGroupHostScene;
import bili.SpecialOnlinesScene;
import bili.ColorIds;
import bili.ViewFinder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.LoadingFooterView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMembersActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound by ButterKnife in initViews; a LoadingFooterView is appended after the last member
     * row, so it sits at position getCount().
     */
    @BindView(IdRes4.lv_members)
    ListView mListView;

    /**
     * Rows the adapter shows. Group loads fill it through refreshFilteredMembers and circle loads
     * fill it directly. The shown code posts every change to the UI thread, because the ListView
     * reads it during layout.
     */
    List<Contact> displayedMembers = new ArrayList<>();

    MemberAdapter adapter;

    /**
     * Uin strings taken from the first page of a group online response, split on commas. getView
     * compares each contact's f_uin against them to show the admin label.
     */
    private List<String> adminUins = new ArrayList<>();
    /**
     * Unfiltered group members used as the source for local search; circle loads leave it empty.
     */
    private List<Contact> allMembers = new ArrayList<>();

    /**
     * Paging state shared by the scroll listener and the loaders: page starts at 1 in parseIntent,
     * and a new page is requested only while hasMore is true and loading is false.
     */
    private boolean loading;
    private int page;
    private boolean hasMore;
    private LoadingFooterView footerView;

    /**
     * 2 and 3 select circle loading, and any other value selects group loading; 3 also decides the
     * server list type and shows the owner's edit controls.
     */
    private int memberType;
    private RoleFriendShip friendShip;
    private boolean canLongPress;

    private String actionTitle = null;
    private long roleId;
    private long groupId;

    long circleId;
    private boolean isOwner;
    private boolean isInCircle;
    private int gameId;
    /**
     * Set when a circle page contains the current user's id. While it is null, getView neither
     * sets nor clears long-press removal and never shows the self marker.
     */
    private Contact selfContact;

    @BindView(IdRes4.et_search_members)
    EditText mEditText;
    /**
     * Debounced circle search. Resetting page to 1 makes the response replace the list instead of
     * being appended to it.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            page = 1;
            loadCircleMembers();
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Checked only when scrolling stops, so a fling triggers at most one page request.
            if (scrollState == SCROLL_STATE_IDLE) {
                int lastVisibleIndex = view.getLastVisiblePosition();
                // The footer occupies position getCount(), so equality means the footer is on
                // screen; for example, 20 members fill positions 0–19 and the footer is at 20.
                if (lastVisibleIndex == adapter.getCount() && hasMore && !loading) {
                    footerView.setVisibility(View.VISIBLE);
                    page += 1;
                    reloadMembers();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            onSearchTextChanged();
        }
    };

    @BindView(IdRes4.tv_function)
    TextView mTvFunction;

    @BindView(IdRes4.tv_apply_manager)
    TextView mApplyManager;

    /**
     * Sends an admin application for circleId under the current sub-game id. The button was
     * already disabled by onClick and is re-enabled only on failure.
     */
    private void applyForAdmin() {
        ApplyCircleAdminScene scene = new ApplyCircleAdminScene(
                circleId,
                "申请成为管理员",
                AccountMgr.getInstance().getCurrentSubGameId()
        );
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int i, int i1, final String s, JSONObject jsonObject, Object o) {
                // Success needs both result codes to be zero.
                if (i == 0 && i1 == 0) {
                    // Re-requests the user's circle list after one second so cached circle data
                    // catches up with the new application.
                    ThreadPool.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SceneCenter.getInstance().sendInBackground(new MyCircleListScene());
                        }
                    }, 1000);
                    TGTToast.showToast("已提交申请", Toast.LENGTH_SHORT);

                    // Sets the cached circle's apply status to 1 at once, so
                    // updateAdminApplyButton shows the pending, disabled state without waiting for
                    // the refresh.
                    Circle circle = CircleMomentManager.getInstance(ChatMembersActivity.this).getMyCircleByid(circleId);
                    if (circle != null) {
                        circle.f_adminApplyStatus = 1;
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateAdminApplyButton();
                            }
                        });
                    }
                } else {
                    // Shows the server message if there is one, otherwise a generic failure text.
                    if (!TextUtils.isEmpty(s)) {
                        TGTToast.showToast(s, Toast.LENGTH_SHORT);
                    } else {
                        TGTToast.showToast("申请失败", Toast.LENGTH_SHORT);
                    }
                    // Re-enables the button that onClick disabled, so the user can try again.
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mApplyManager.setEnabled(true);
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Rebuilds displayedMembers from allMembers using a case-sensitive substring match on
     * f_userName or f_roleName. An empty keyword copies every member; for example, keyword "ab"
     * keeps a user named "xabc" and drops "AB".
     */
    private void refreshFilteredMembers() {
        displayedMembers.clear();
        String kw = getSearchText();
        if (TextUtils.isEmpty(kw)) {
            displayedMembers.addAll(allMembers);
        } else {
            for (Contact contact : allMembers) {
                String name = contact.f_userName;
                String contactName = contact.f_roleName;
                if ((!TextUtils.isEmpty(name) && name.contains(kw)) || (!TextUtils.isEmpty(contactName) && contactName.contains(kw))) {
                    displayedMembers.add(contact);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private String getSearchText() {
        return mEditText.getText().toString();
    }

    /**
     * Must run after initViews, because it touches mTvFunction and the adapter, and reloadMembers
     * needs both.
     */
    private void parseIntent() {
        page = 1;
        Intent intent = getIntent();
        memberType = intent.getIntExtra("CHAT_MEMBER_TYPE", 0);
        isOwner = intent.getBooleanExtra("isOwner", false);
        isInCircle = intent.getBooleanExtra("isincircle", true);
        // Falls back to the account's current game when the caller passed no game id.
        gameId = intent.getIntExtra("gameId", AccountMgr.getInstance().getCurrentGameId());

        switch (memberType) {
            case 0:
                setTitle(this.getString(ResourceIds2.group_members_title));
                break;
            case 1:
                setTitle(this.getString(ResourceIds2.team_members_title));
                break;
            case 2:
                setTitle(this.getString(ResourceIds2.circle_members_title));
                break;
            case 3:
                setTitle(this.getString(ResourceIds2.admin_title));
                // The settings (left_text) and edit (function_text) controls appear only for the
                // owner in the type-3 list; their clicks are handled in onClick.
                if (isOwner) {
                    TextView tvLeftText = (TextView) findViewById(IdRes4.left_text);
                    tvLeftText.setVisibility(View.VISIBLE);
                    tvLeftText.setOnClickListener(this);
                    mTvFunction.setVisibility(View.VISIBLE);
                    mTvFunction.setText(getString(ResourceIds2.edit));
                    mTvFunction.setOnClickListener(this);
                }
                break;
        }
        friendShip = (RoleFriendShip) intent.getSerializableExtra("CHAT_ROLE_FRIEND_SHIP");
        canLongPress = intent.getBooleanExtra("CAN_LONG_PRESS", false);
        // Missing ids default to 0, and a circleId of 0 makes loadCircleMembers return without
        // sending anything.
        groupId = intent.getLongExtra("groupId", 0);
        roleId = intent.getLongExtra("roleId", 0);
        circleId = intent.getLongExtra("circleId", 0);

        // Initial load with page 1.
        reloadMembers();
    }

    /**
     * setContentView must run first, because ButterKnife binds the fields from the inflated
     * layout.
     */
    private void initViews() {
        ButterKnife.bind(this);
        mEditText.addTextChangedListener(textWatcher);

        footerView = new LoadingFooterView(getApplicationContext());
        footerView.setVisibility(View.GONE);
        // The footer is added before setAdapter, which older ListView versions require; it stays
        // GONE until the scroll listener asks for another page.
        mListView.addFooterView(footerView);
        mListView.setOnScrollListener(scrollListener);
        mListView.requestFocus();
        adapter = new MemberAdapter();
        mListView.setAdapter(adapter);

        mApplyManager.setOnClickListener(this);
    }

    /**
     * Launches the screen only for circle types 2 and 3; a null context or any other type does
     * nothing.
     */
    public static void start(Context ctx, long circleId, int memberType, boolean isOwner, boolean isincircle, int gameId) {
        if (ctx == null) {
            return;
        }
        if (memberType == 2 || memberType == 3) {
            Intent intent = new Intent(ctx, ChatMembersActivity.class);
            intent.putExtra("CHAT_MEMBER_TYPE", memberType);
            intent.putExtra("circleId", circleId);
            intent.putExtra("isOwner", isOwner);
            intent.putExtra("isincircle", isincircle);
            intent.putExtra("gameId", gameId);
            // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
            // needed.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        }
    }

    /**
     * Requests one page of circle members. It sends circleId, page, a list type, the current
     * search text and gameId, so a search also goes through this path.
     */
    private void loadCircleMembers() {
        if (circleId == 0) {
            return;
        }
        // hasMore is cleared before sending, so the scroll listener cannot request the next page
        // until the response sets it again.
        hasMore = false;
        int type;
        // The admin list (3) asks for list type 2, and the ordinary member list asks for type 1.
        if (memberType == 3) {
            type = 2;
        } else {
            type = 1;
        }
        String kw = getSearchText();
        CircleMembersScene scene = new CircleMembersScene(circleId, page, type, kw, gameId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int code, int subCode, String msg, JSONObject data, Object extra) {
                loading = false;
                // Filled in the callback thread and handed to the UI-thread runnable as a final
                // local.
                final List<Contact> members = new ArrayList<>();
                if (code == 0 && subCode == 0) {
                    if (data != null) {
                        JSONObject obj = data.optJSONObject("data");
                        if (obj != null) {
                            hasMore = (obj.optInt("hasMore") == 1);
                            JSONArray array = obj.optJSONArray("list");
                            if (array != null && array.length() > 0) {
                                final long myselfUserId = AccountMgr.getInstance().getMyselfUserId();
                                for (int i = 0; i < array.length(); i++) {
                                    Contact contact = Contact.parseCircleContact(array.optJSONObject(i));
                                    members.add(contact);
                                    // Remembers which parsed contact is the current user, for
                                    // admin checks and the self marker in getView.
                                    if (contact.f_userId == myselfUserId) {
                                        selfContact = contact;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    TGTToast.showToast("" + msg);
                }
                // Skips the UI update once the activity is gone, so no views or adapters are
                // touched after it is destroyed.
                if (!ActivityUiUtils.isActivityGone(ChatMembersActivity.this)) {
                    ChatMembersActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            footerView.setVisibility(View.GONE);
                            boolean refresh;
                            // Page 1 replaces the list, even with an empty result, so a search
                            // with no matches shows nothing. A later page is appended only if it
                            // has rows; for example, an empty page 3 leaves the list unchanged.
                            if (page == 1) {
                                displayedMembers.clear();
                                refresh = true;
                            } else {
                                refresh = members.size() > 0;
                            }
                            if (refresh) {
                                displayedMembers.addAll(members);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Two paths. Self and small groups are read from the local membership store and have no
     * paging. Other groups use paged online scenes chosen by memberType.
     */
    private void loadGroupMembers() {
        if (friendShip == null) {
            return;
        }
        if (RoleFriendShip.isSelfGroup(friendShip.f_type) || RoleFriendShip.isSmallGroup(friendShip.f_type)) {
            hasMore = false;
            // The store read runs on a ThreadPool worker, and the list is applied on the UI
            // thread.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Shows the stored members first, so the screen is not empty while the network
                    // refresh runs.
                    final List<Contact> members = GroupMemberShipManager.getInstance().getGroupMemberByGroup(friendShip.f_roleId);
                    ChatMembersActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            allMembers.clear();
                            allMembers.addAll(members);
                            refreshFilteredMembers();
                        }
                    });

                    Role role = AccountMgr.getInstance().getCurrentRole();
                    Contact group = ContactManager.getInstance().getContact(friendShip.f_roleId);
                    if (role != null && group != null) {
                        GroupMembersScene scene = new GroupMembersScene(role, group);
                        scene.setCallback(new NetEndListener() {
                            @Override
                            public void onNetEnd(int code, int subCode, String msg, JSONObject data, Object extra) {
                                // Reads the store again once the request ends, whatever the result
                                // codes, so the second view reflects any update the scene made.
                                final List<Contact> members = GroupMemberShipManager.getInstance().getGroupMemberByGroup(friendShip.f_roleId);
                                ChatMembersActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        allMembers.clear();
                                        allMembers.addAll(members);
                                        refreshFilteredMembers();
                                    }
                                });
                            }
                        });
                        SceneCenter.getInstance().sendInBackground(scene);
                    }
                }
            });
        } else {
            // Blocks scroll-triggered loads until the callback clears the flag on the UI thread.
            loading = true;
            LegacyNetScene scene = null;
            // Type 0 uses GroupOnlineScene and type 1 uses SpecialOnlinesScene; any other type
            // sends no request.
            if (memberType == 0) {
                scene = new GroupOnlineScene(friendShip, page);
            } else if (memberType == 1) {
                scene = new SpecialOnlinesScene(friendShip, memberType, page);
            }
            if (scene == null) {
                return;
            }
            scene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int i, int i1, String s, JSONObject jsonObject, Object o) {
                    ChatMembersActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                            footerView.setVisibility(View.GONE);
                            if (i == 0 && i1 == 0) {
                                JSONObject obj = jsonObject.optJSONObject("data");
                                if (obj != null) {
                                    // Admin uins are read only with the first page; for example,
                                    // "101,102" adds two entries.
                                    if (page == 1) {
                                        String adminUinsStr = obj.optString("adminUins");
                                        if (!TextUtils.isEmpty(adminUinsStr)) {
                                            adminUins.addAll(Arrays.asList(adminUinsStr.split(",")));
                                        }
                                    }
                                    JSONArray array = obj.optJSONArray("list");
                                    if (array != null && array.length() > 0) {
                                        // New contacts are appended to allMembers and the filter
                                        // is run again, so the current search text also applies to
                                        // the new page.
                                        for (int m = 0; m < array.length(); ++m) {
                                            Contact contact = Contact.parseContact(array.optJSONObject(m));
                                            allMembers.add(contact);
                                        }
                                        refreshFilteredMembers();
                                        // A non-empty page is taken to mean another page may
                                        // follow; an empty or missing list ends paging.
                                        hasMore = true;
                                    } else {
                                        hasMore = false;
                                    }
                                } else {
                                    hasMore = false;
                                }
                            } else {
                                hasMore = false;
                                showToast("" + s);
                            }
                        }
                    });
                }
            });
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    /**
     * Routes circle types (2, 3) to the server circle loader and every other type to the group
     * loader, using the current page.
     */
    private void reloadMembers() {
        if (memberType == 3 || memberType == 2) {
            loadCircleMembers();
        } else {
            loadGroupMembers();
        }
    }

    /**
     * Runs only in the type-3 list for a user who is not the owner. The apply button is hidden
     * when the user is not in the circle or the circle is missing from CircleMomentManager's
     * cache.
     */
    private void updateAdminApplyButton() {
        if (memberType != 3 || isOwner) {
            return;
        }
        Circle circle = CircleMomentManager.getInstance(this).getMyCircleByid(circleId);
        if (circle == null || !isInCircle) {
            mApplyManager.setVisibility(View.GONE);
        } else {
            mApplyManager.setVisibility(View.VISIBLE);
            mApplyManager.setEnabled(true);
            // The apply status comes from CircleMomentManager and the admin level from
            // CircleManager. If the second lookup fails, the button stays visible and enabled with
            // its current text.
            Circle circle2 = CircleManager.getInstance().getCirclesByCircleId(circleId);
            if (circle2 == null) {
                return;
            }
            // Level 0 means no admin role yet: status 1 shows the pending text and disables the
            // button, and any other status offers the application. A nonzero level hides the
            // button.
            if (circle2.f_adminLevel == 0) {
                if (circle.f_adminApplyStatus == 1) {
                    mApplyManager.setText("管理员身份申请中");
                    mApplyManager.setEnabled(false);
                } else {
                    mApplyManager.setText("申请成为管理员");
                }
            } else {
                mApplyManager.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removing the pending runnable before posting restarts the 500 ms delay, so typing three
     * characters within half a second sends one request.
     */
    private void scheduleSearch() {
        Handler handler = GameToolsManager.getInstance().getMainHandler();
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, 500);
    }

    /**
     * Circle lists search on the server; group lists filter locally without a request.
     */
    private void onSearchTextChanged() {
        if (memberType == 3 || memberType == 2) {
            scheduleSearch();
        } else {
            // 群聊成员所有成员前端过滤
            refreshFilteredMembers();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 9 matches the one onClick passes to CircleAdminSettingActivity.start;
            // on RESULT_OK the list reloads from page 1 to pick up admin changes.
            case 9:     // 编辑管理员返回
                if (resultCode == Activity.RESULT_OK) {
                    page = 1;
                    reloadMembers();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceIds4.activity_chat_members);
        initViews();
        parseIntent();
        // Runs after parseIntent because it needs memberType, isOwner, isInCircle and circleId.
        updateAdminApplyButton();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // 编辑管理员
        if (id == IdRes4.left_text) {
            // Opens admin settings with request code 9, which is handled in onActivityResult.
            CircleAdminSettingActivity.start(this, circleId, 9, gameId);
        } else if (id == IdRes4.function_text) {
            // Toggles the adapter's edit mode, which shows or hides each row's delete icon; the
            // settings control is disabled while editing.
            boolean inDelete = !adapter.isEditMode();
            adapter.setEditMode(inDelete);
            mTvFunction.setText(getString(inDelete ? ResourceIds2.finish_edit : ResourceIds2.edit));
            TextView tvLeftText = (TextView) findViewById(IdRes4.left_text);
            tvLeftText.setEnabled(!inDelete);
        } else if (id == IdRes4.apply_manager) {
            applyForAdmin();
            // Disabled at once to block repeat taps while the request is in flight.
            mApplyManager.setEnabled(false);
        }
    }

    /**
     * A back press first leaves edit mode and restores the edit label and the settings control,
     * and only then closes the activity.
     */
    @Override
    public void onBackPressed() {
        // EDIT MODE时，返回退出EDIT。 否则退出Activity
        if (adapter.isEditMode()) {
            adapter.setEditMode(false);
            mTvFunction.setText(getString(ResourceIds2.edit));
            TextView tvLeftText = (TextView) findViewById(IdRes4.left_text);
            tvLeftText.setEnabled(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the outer displayedMembers directly without a copy, so any change to that list must be
     * followed by notifyDataSetChanged on the UI thread.
     */
    public class MemberAdapter extends BaseAdapter {

        private boolean editMode = false;

        public boolean isEditMode() {
            return editMode;
        }

        /**
         * Notifies so every visible row rebinds its delete icon.
         */
        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return displayedMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable when rows are removed.
            return position;
        }

        /**
         * Recycles row views, so every listener and visibility is set again on each bind. The row
         * itself gets the member_item id and carries its contact in a tag for the shared click
         * listener.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getApplicationContext()).inflate(ResourceIds4.item_chat_member, null);
            }
            CommonLeftView leftView = ViewFinder.find(view, IdRes4.common_left_view);
            TextView adminText = ViewFinder.find(view, IdRes4.admin_label);
            TextView onlineStatusView = ViewFinder.find(view, IdRes4.online_status);
            Contact contact = (Contact) getItem(position);
            CommonHeaderItem headerItem = CommonHeaderFactory.fromContact(contact);
            leftView.bindData(ChatMembersActivity.this, headerItem);
            view.setTag(IdRes4.tag_contact, contact);
            view.setId(IdRes4.member_item);
            view.setOnClickListener(clickListener);

            // The online status is shown only when the header item has an online value of at least
            // 0 and GameManager.isCFIP() is true.
            if (headerItem.online > -1 && GameManager.isCFIP()) {
                onlineStatusView.setVisibility(View.VISIBLE);

                String onlineText = contact.getOnlineText();
                int textColor = OnlineStatusStyle.getTextColor(contact);
                int drawableRes = OnlineStatusStyle.getIconRes(contact);
                onlineStatusView.setTextColor(textColor);
                onlineStatusView.setText(onlineText);
                // A zero icon resource means there is no icon, so no drawable is set.
                if (drawableRes != 0) {
                    onlineStatusView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
                }
            } else {
                onlineStatusView.setVisibility(View.GONE);
            }

            if (memberType == 3 || memberType == 2) {
                // Role label in the circle list: 1 shows the admin title in the admin color, 2
                // shows the second-level label in the accent color, and any other value hides it.
                if (memberType == 2) {
                    TextView adminTextTV = ViewFinder.find(view, IdRes4.member_role_label);
                    switch (contact.f_belongToAdmin) {
                        case 1:
                            adminTextTV.setVisibility(View.VISIBLE);
                            adminTextTV.setText(getString(ResourceIds2.admin_title));
                            adminTextTV.setTextColor(getResources().getColor(ColorIds.admin_color));
                            break;
                        case 2:
                            adminTextTV.setVisibility(View.VISIBLE);
                            adminTextTV.setText(getString(ResourceIds2.admin_level_two_label));
                            adminTextTV.setTextColor(ResourcesHelper.getColor3(ChatMembersActivity.this, ColorIds.accent_color));
                            break;
                        default:
                            adminTextTV.setVisibility(View.GONE);
                            break;
                    }
                }
                headerItem.toTab = "moment";

                // Removal long press is bound only when the current user is an admin
                // (f_belongToAdmin > 0), the row is not the current user and the row's member
                // holds no admin role. Otherwise the listener is cleared.
                if (selfContact != null) {
                    // 管理员可以删除成员
                    if (selfContact.f_belongToAdmin > 0
                            && (contact.f_userId != selfContact.f_userId) && (contact.f_belongToAdmin == 0)) {
                        bindRemoveLongClick(view, contact);
                    } else {
                        view.setOnLongClickListener(null);
                    }
                }
                // The delete icon is used only by the owner in the admin list. Its tag stores the
                // position so showDeleteAdminDialog can find the contact.
                if (memberType == 3 && isOwner) {
                    ImageView tvDelete = ViewFinder.find(view, IdRes4.delete_icon);
                    tvDelete.setTag(IdRes4.tag_position, position);
                    if (editMode) {
                        tvDelete.setVisibility(View.VISIBLE);
                        tvDelete.setOnClickListener(clickListener);
                    } else {
                        tvDelete.setVisibility(View.GONE);
                        tvDelete.setOnClickListener(null);
                    }
                }
                View topView = ViewFinder.find(view, IdRes4.self_marker);
                // The self marker appears only when the current user is in the first row.
                if (position == 0 && selfContact != null && selfContact.f_userId == contact.f_userId) {
                    topView.setVisibility(View.VISIBLE);
                } else {
                    topView.setVisibility(View.GONE);
                }
            } else {
                // Group rows show the admin label when the contact's uin was in adminUins, and
                // they may get the promotion long press.
                if (adminUins.contains(contact.f_uin)) {
                    adminText.setVisibility(View.VISIBLE);
                } else {
                    adminText.setVisibility(View.GONE);
                }
                bindPromoteLongClick(view, contact);
            }
            return view;
        }

        /**
         * The size check guards against a stale position tag after rows were removed. On confirm
         * it sends SetCircleAdminScene with 0 for this user id, and the row is removed only when
         * the response's "data" boolean is true.
         */
        private void showDeleteAdminDialog(int postion) {
            if (displayedMembers.size() > postion) {
                Contact contact = displayedMembers.get(postion);
                final CustomDialogFragment fragment = new CustomDialogFragment();
                fragment.setRichContent(getString(ResourceIds2.delete_admin_confirm, contact.f_userName));
                fragment.setConfirmTextColor(ColorIds.accent_color);
                fragment.setConfirmText(getString(ResourceIds2.delete_admin_confirm_button));
                fragment.setContent(getString(ResourceIds2.delete_admin_hint));
                fragment.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.dismiss();
                        LegacyNetScene delScene = new SetCircleAdminScene(circleId, "" + contact.f_userId, 0, gameId);
                        delScene.setCallback(new NetEndListener() {
                            @Override
                            public void onNetEnd(int code, int subCode, String msg, JSONObject data, Object o) {
                                if (code == 0 && subCode == 0 && data != null && data.optBoolean("data")) {
                                    // The callback may arrive off the UI thread, so the list
                                    // change and the notify are posted to it.
                                    UiThreadExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            displayedMembers.remove(contact);
                                            MemberAdapter.this.notifyDataSetChanged();
                                        }
                                    });
                                    TGTToast.showToast(getString(ResourceIds2.delete_admin_success));
                                } else {
                                    TGTToast.showToast("" + msg);
                                }
                            }
                        });
                        SceneCenter.getInstance().sendInBackground(delScene);
                    }
                });
                fragment.show(getSupportFragmentManager(), "circle_del_admin");
            }
        }

        /**
         * One listener is shared by all rows. A row tap opens the contact's profile through
         * ComAvatarViewGroup, and a delete-icon tap opens the admin removal dialog.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == IdRes4.member_item) {
                    Contact contact = (Contact) view.getTag(IdRes4.tag_contact);
                    CommonHeaderItem item = CommonHeaderFactory.fromContact(contact);
                    ComAvatarViewGroup.jumpToItem(ChatMembersActivity.this, item);
                } else {
                    if (id == IdRes4.delete_icon) {
                        Object tag = view.getTag(IdRes4.tag_position);
                        // 删除群管理员
                        if (tag instanceof Integer) {
                            showDeleteAdminDialog((int) tag);
                        }
                    }
                }
            }
        };

        /**
         * Long press shows a single-action popup, then a confirm dialog, then a LeaveCircleScene
         * for the contact's user id. A null view or contact binds nothing.
         */
        private void bindRemoveLongClick(View view, final Contact contact) {
            if (view == null || contact == null) {
                return;
            }
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View longClickedView) {
                    // Unless the game is a CF-type gather game, a long press on the user's own
                    // role is consumed (returns true) with no popup.
                    if (!GameManager.getInstance().isCFTypeGatherGame()) {
                        // 不能删除自己
                        if (roleId == contact.f_roleId) {
                            return true;
                        }
                    }
                    final PopupHelper popup = new PopupHelper(getApplicationContext(), ResourceIds4.popup_single_action);
                    popup.setText2(IdRes4.popup_item, getString(ResourceIds2.remove_member));
                    popup.setClickListener(IdRes4.popup_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();

                            CustomDialogFragment fragment = new CustomDialogFragment();

                            fragment.setRichContent(getString(ResourceIds2.remove_member_confirm, contact.f_userName));
                            fragment.setConfirmText(getString(ResourceIds2.remove_member_confirm_button));
                            fragment.setConfirmTextColor(ColorIds.accent_color);
                            fragment.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view2) {
                                    fragment.dismiss();

                                    LegacyNetScene delScene = new LeaveCircleScene(circleId, contact.f_userId, false);
                                    delScene.setCallback(new NetEndListener() {
                                        @Override
                                        public void onNetEnd(int code, int subCode, String msg, JSONObject data, Object o) {
                                            // The error toast appears only when the request did
                                            // not succeed. A success that arrives after the
                                            // activity is gone shows no toast at all, because the
                                            // success toast is posted with the UI update.
                                            boolean typeToast = false;
                                            if (code == 0 && subCode == 0 && data != null && data.optBoolean("data")) {
                                                typeToast = true;
                                                if (!ActivityUiUtils.isActivityGone(ChatMembersActivity.this)) {
                                                    ChatMembersActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            displayedMembers.remove(contact);
                                                            adapter.notifyDataSetChanged();
                                                            TGTToast.showToast(getString(ResourceIds2.remove_member_success));
                                                        }
                                                    });
                                                }
                                            }
                                            if (!typeToast) {
                                                TGTToast.showToast(""+msg);
                                            }
                                        }
                                    });
                                    SceneCenter.getInstance().sendInBackground(delScene);
                                }
                            });
                            fragment.show(getSupportFragmentManager(), "circle_del");
                        }
                    });
                    popup.showAsDropDown(view);
                    return true;
                }
            });
        }

        /**
         * Binds the promotion long press only when canLongPress is set, the groupId contact
         * exists, its f_hostType is 2 and its f_groupType is 21000 or 30002. If any check fails,
         * the row keeps whatever listener it already had.
         */
        private void bindPromoteLongClick(View view, final Contact contact) {
            if (view == null || contact == null) {
                return;
            }
            if (!canLongPress) {
                return;
            }
            final Contact group = ContactManager.getInstance().getContact(groupId);
            if (group == null) {
                return;
            }
            if (group.f_hostType != 2) {
                return;
            }
            if (group.f_groupType != 21000 && group.f_groupType != 30002) {
                return;
            }

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press on the user's own role is consumed without showing the popup.
                    if (roleId == contact.f_roleId) {
                        return true;
                    }
                    // The popup label depends on the group type and is stored in actionTitle,
                    // which the success toast reuses.
                    if (group.f_groupType == 21000) {
                        actionTitle = "邀请上屏";
                    } else if (group.f_groupType == 30002) {
                        actionTitle = "添加至贵宾席";
                    }
                    final PopupHelper popup = new PopupHelper(getApplicationContext(), ResourceIds4.popup_single_action);
                    popup.setText2(IdRes4.popup_item, actionTitle);
                    popup.setClickListener(IdRes4.popup_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();

                            // Sends SetGroupHostScene with the caller's role, the group, the
                            // target role and 1; the result is reported only by toast, and the
                            // list is not reloaded.
                            LegacyNetScene delScene = new SetGroupHostScene(roleId, groupId, contact.f_roleId, 1);
                            delScene.setCallback(new NetEndListener() {
                                @Override
                                public void onNetEnd(int i, int i1, String s, JSONObject jsonObject, Object o) {
                                    if (i == 0 && i1 == 0) {
                                        TGTToast.showToast(actionTitle + "成功");
                                    } else {
                                        TGTToast.showToast(""+s);
                                    }
                                }
                            });
                            SceneCenter.getInstance().sendInBackground(delScene);
                        }
                    });
                    popup.showAsDropDown(view);
                    return true;
                }
            });
        }

    }
}
