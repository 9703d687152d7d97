/*
 * Lets the user pick one teammate from a paged contact list and returns that role id as the
 * activity result. onCreate binds the views, then initFromIntent loads page 1 for the
 * RoleFriendShip passed in. Each reply appends to allContacts, and filterContacts rebuilds
 * displayedContacts from the search text before refreshing the adapter. Scrolling to the footer
 * while idle requests the next page, guarded by loading and hasMore. Row and checkbox clicks set
 * selectedRoleId and enable the confirm button, which writes the id back and finishes.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.app.Activity;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bili.CommonHeaderFactory;
import bili.GroupOnlineScene;
import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.ResDrawable;
import bili.ResId;
import bili.ResLayout;
import bili.TabDimenIds;
import bili.UiStringIds;
import bili.ViewFinder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.LoadingFooterView;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BattleSelectFighterActivity extends BaseActivity implements View.OnClickListener {

    @BindView(ResId.fighterList)
    ListView mListView;
    @BindView(ResId.searchInput)
    EditText mEditText;
    @BindView(ResId.sureButton)
    TextView mTvSure;

    /**
     * True after a non-empty page. An empty or failed page sets it false; the scroll listener then
     * stops requesting, so nothing turns it back on.
     */
    private boolean hasMore;
    /**
     * Page number sent with each request; it starts at 1 and is advanced just before each
     * scroll-triggered request.
     */
    private int pageIndex;
    /**
     * Set before a request and cleared on the UI thread when its reply arrives, so scrolling
     * cannot start a second page while one is pending.
     */
    private boolean loading;
    private RoleFriendShip friendShip;
    /**
     * displayedContacts is the filtered list the adapter reads; allContacts only grows as pages
     * arrive.
     */
    private List<Contact> displayedContacts = new ArrayList<>();
    private List<Contact> allContacts = new ArrayList<>();
    private ContactAdapter contactAdapter;
    //loading
    private LoadingFooterView footerView;
    /**
     * 0 means nothing is chosen; the confirm button accepts only values above 0.
     */
    private long selectedRoleId;//选中的队友

    /**
     * 滚动监听分页加载
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The footer sits at position getCount(), after the contact rows, so equality means
            // the footer itself is the last visible row. E.g. 20 contacts fill rows 0-19 and the
            // footer is row 20. When scrolling stops with getLastVisiblePosition at 20, page
            // pageIndex+1 is requested.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == contactAdapter.getCount()) {
                if (hasMore) {
                    if (!loading) {
                        footerView.setVisibility(View.VISIBLE);
                        pageIndex++;
                        requestContacts();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
    //输入监听
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            filterContacts();
        }
    };

    /**
     * 获取联系人列表
     */
    private void requestContacts() {
        loading = true;
        LegacyNetScene netSceneBase = new GroupOnlineScene(friendShip, pageIndex);
        netSceneBase.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int scene, String errMsg, JSONObject response, Object userData) {
                // The callback values are copied into finals so the Runnable can use them on the
                // UI thread, where the list and views are touched.
                final int code = errCode;
                final int errorCode = scene;
                final String msg = errMsg;
                final JSONObject res = response;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BattleSelectFighterActivity.this.loading = false;
                        footerView.setVisibility(View.GONE);
                        if (code == 0 && errorCode == 0) {
                            // Each contact in a non-empty list is parsed and appended. The current
                            // filter is then reapplied, so newly loaded rows respect the search
                            // text.
                            JSONObject data = res.optJSONObject("data");
                            if (data != null) {
                                JSONArray array = data.optJSONArray("list");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        Contact contact = Contact.parseContact(array.optJSONObject(i));
                                        allContacts.add(contact);
                                    }
                                    filterContacts();
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                            } else {
                                hasMore = false;
                            }
                        } else {
                            // A failed request also ends paging, so a later scroll does not retry
                            // the same page.
                            hasMore = false;
                            showToast("" + msg);
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().sendInBackground(netSceneBase);
    }

    /**
     * 过滤联系人
     */
    private void filterContacts() {
        displayedContacts.clear();
        String s = mEditText.getText().toString();
        // Empty input shows every contact. Otherwise a contact stays if its user name or role name
        // contains the text as a case-sensitive substring; empty names never match. E.g. "ab"
        // keeps a contact named "xaby" but not one named "AB".
        if (TextUtils.isEmpty(s)) {
            displayedContacts.addAll(allContacts);
        } else {
            for (Contact contact : allContacts) {
                String userName = contact.f_userName;
                String roleName = contact.f_roleName;
                // && binds tighter than ||, so each name's emptiness check pairs only with its own
                // contains test.
                if (!TextUtils.isEmpty(userName) && userName.contains(s) ||
                        !TextUtils.isEmpty(roleName) && roleName.contains(s)) {
                    displayedContacts.add(contact);
                }
            }
        }
        contactAdapter.notifyDataSetChanged();
    }

    private void initFromIntent() {
        // The first request asks for page 1; scroll loading counts up from here.
        pageIndex = 1;
        friendShip = (RoleFriendShip) getIntent().getSerializableExtra("CHAT_ROLE_FRIEND_SHIP");
        requestContacts();
    }

    private void initViews() {
        ButterKnife.bind(this);
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        int textSize = (int)getResources().getDimension(TabDimenIds.titleTextSize);
        mTvSure.setVisibility(View.VISIBLE);
        mTvSure.setBackgroundColor(Color.TRANSPARENT);
        mTvSure.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        mTvSure.setOnClickListener(this);
        mTvSure.setText(getString(UiStringIds.confirm));
        // Stays disabled until a contact is chosen.
        mTvSure.setEnabled(false);
        findViewById(ResId.back).setOnClickListener(this);//返回键
        mEditText.addTextChangedListener(textWatcher);
        footerView = new LoadingFooterView(getApplicationContext());
        footerView.setVisibility(View.GONE);//默认隐藏
        // The footer takes the one position after the contacts, which the scroll listener's end
        // check relies on.
        mListView.addFooterView(footerView);
        View emptyButton = getLayoutInflater().inflate(ResLayout.emptyView, null);
        emptyButton.setVisibility(View.GONE);
        // The empty view is added to the list's parent so ListView can show it in place of the
        // list while displayedContacts is empty.
        mListView.setEmptyView(emptyButton);
        ((ViewGroup) mListView.getParent()).addView(emptyButton);
        mListView.setOnScrollListener(scrollListener);
        mListView.requestFocus();
        // The adapter is created before the first request starts in onCreate, because
        // filterContacts and the scroll listener both call it.
        contactAdapter = new ContactAdapter();
        mListView.setAdapter(contactAdapter);
    }

    class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return displayedContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            if (itemView == null) {
                itemView = LayoutInflater.from(getApplicationContext()).inflate(ResLayout.fighterItem, null, false);
            }
            CommonLeftView headerView = (CommonLeftView)ViewFinder.find(itemView, ResId.headerView);
            CheckBox checkBox = (CheckBox)ViewFinder.find(itemView, ResId.checkBox);
            ImageView ivOnline = (ImageView)ViewFinder.find(itemView, ResId.onlineStatus);
            // Rows read displayedContacts, not allContacts, so positions match the filtered list.
            Contact contact = displayedContacts.get(position);
            CommonHeaderItem headerItem = CommonHeaderFactory.fromContact(contact);
            headerView.bindItem(BattleSelectFighterActivity.this, headerItem);
            headerView.setAvatarClickEnabled(false);
            int status = contact.f_onlineStatus;
            // Online statuses 1 to 4 each get their own icon and anything else gets the default.
            // E.g. status 3 gives statusIcon3, and status 0 or 5 gives the default icon.
            ivOnline.setImageResource(status != 1
                    ? status != 2 ? status != 3 ? status != 4 ? ResDrawable.statusIconDefault : ResDrawable.statusIcon4 : ResDrawable.statusIcon3 : ResDrawable.statusIcon2
                    : ResDrawable.statusIcon1);
            //选中状态
            if (selectedRoleId == contact.f_roleId) {
                // The checked state is recomputed from selectedRoleId on every bind, so recycled
                // rows never keep an old tick.
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // The contact is stored under contactTag on both the checkbox and the row. The row's
            // id is set so the shared listener can tell which of the two was clicked.
            checkBox.setTag(ResId.contactTag, contact);
            checkBox.setOnClickListener(itemClickListener);
            itemView.setTag(ResId.contactTag, contact);
            itemView.setId(ResId.contactItem);
            itemView.setOnClickListener(itemClickListener);

            Role role = AccountMgr.getInstance().getCurrentRole();
            // The current account's own role is listed but disabled, so it cannot be picked as the
            // teammate.
            if (role != null && contact.f_roleId == role.f_roleId) {
                //不能选择自己
                itemView.setEnabled(false);
                checkBox.setEnabled(false);
            } else {
                itemView.setEnabled(true);
                checkBox.setEnabled(true);
            }
            return itemView;
        }
        private View.OnClickListener itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int id = v.getId();
                if (id == ResId.checkBox) {
                    CheckBox checkBox = (CheckBox) v;
                    Contact contact = (Contact) v.getTag(ResId.contactTag);
                    // The checkbox has already toggled itself when this runs. Checking a new
                    // contact moves the selection and redraws so the old tick clears. Unchecking
                    // clears the selection without a redraw, since only this box changed.
                    if (checkBox.isChecked()) {
                        if(contact.f_roleId != selectedRoleId){
                            selectedRoleId = contact.f_roleId;
                            notifyDataSetChanged();
                        }
                        mTvSure.setEnabled(true);
                    }else {
                        selectedRoleId = 0;
                        mTvSure.setEnabled(false);
                    }
                } else if (id == ResId.contactItem) {
                    // A row tap always selects and never deselects; tapping the selected row again
                    // just keeps the confirm button enabled.
                    Contact mContact = (Contact) v.getTag(ResId.contactTag);
                    if(mContact.f_roleId != selectedRoleId){
                        selectedRoleId = mContact.f_roleId;
                        notifyDataSetChanged();
                    }
                    mTvSure.setEnabled(true);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResId.back) {
            finish();
        } else if (id == ResId.sureButton) {//确认
            // With nothing selected, a toast asks for a teammate and the screen stays open.
            if(selectedRoleId > 0){
                Intent intent = new Intent();
                intent.putExtra("KEY_INVITE_REPLACE_TEAMMATE_NEWID",selectedRoleId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }else {
                showToast("请选择队友");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayout.battleSelectFighterActivity);
        // Views are bound before initFromIntent because the first reply updates the footer and the
        // adapter.
        initViews();
        initFromIntent();
    }
}
