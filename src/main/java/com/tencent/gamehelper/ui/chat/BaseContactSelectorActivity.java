/*
 * Base screen for picking contacts: a searchable list of candidates on top and a horizontal strip
 * of chosen contacts below, with cancel and confirm buttons. Subclasses supply the data, titles
 * and confirm action through the abstract hooks. onCreate builds the views, then calls reloadData
 * (loadRoleInfo, then the subclass loadData). Selection changes reported by the candidate adapter
 * go into selectedMap, which drives the strip, the confirm label and the strip's width. Paging
 * state (loading, hasMore, pageIndex) is shared with subclasses, and the scroll listener uses it
 * to request further pages.
 */
package com.tencent.gamehelper.ui.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bili.ContactListAdapter2;
import bili.ContactSelectAdapter2;
import bili.DensityUtil;
import bili.IdRes4;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.TabDimenIds;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.bible.utils.DeviceUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.view.LoadingFooterView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class BaseContactSelectorActivity extends BaseActivity implements View.OnClickListener {

    protected EditText searchEdit;   //搜索框
    protected ListView listView;     //待选联系人列表
    protected HorizontalListView selectedListView;  //已选联系人列表
    protected TextView cancelButton;
    protected TextView confirmButton;
    protected View listContainer;
    protected View emptyContainer;
    /**
     * Upper bound in pixels for the selected strip's width, set in initViews and applied in
     * updateListWidth.
     */
    private int maxListWidth;
    protected List<Object> contacts = new ArrayList<>();     //待选联系人
    protected ContactSelectAdapter2 contactAdapter;
    /**
     * Keyed by user id, so selecting the same user twice keeps one entry. Re-putting an existing
     * key keeps its original place in the insertion order.
     */
    protected LinkedHashMap<Long, Object> selectedMap = new LinkedHashMap<>();    //已选联系人map,控制唯一性，有序
    /**
     * A flat copy of selectedMap's values, rebuilt in refreshSelected; selectedAdapter reads this
     * list.
     */
    protected List<Object> selectedList = new ArrayList<>(); //已选联系人列表
    protected List<Long> selectedIds = new ArrayList<>();
    protected ContactListAdapter2 selectedAdapter;
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit, including a single character, reaches onSearchTextChanged, which reloads
            // by default.
            onSearchTextChanged();
        }
    };
    //选择状态改变
    private ContactSelectAdapter2.SelectionListener selectChangeListener = new ContactSelectAdapter2.SelectionListener() {
        @Override
        public void onSelectionChanged(Object data, boolean selected, boolean isFirstLoad) {
            // Only Contact and AppContact carry a user id; any other object keeps 0 and is ignored
            // below.
            long userId = 0;
            if (data instanceof Contact) {
                Contact contact = (Contact) data;
                userId = contact.f_userId;
            } else if (data instanceof AppContact) {
                AppContact appContact = (AppContact) data;
                userId = appContact.f_userId;
            }

            // Entries without a positive id never enter selectedMap, so they never appear in the
            // strip or the confirm count.
            if (userId <= 0) return;
            if (selected) { //选中，则添加到map中
                selectedMap.put(userId, data);
            } else {
                selectedMap.remove(userId);
            }
            // The strip contents must be refreshed before updateListWidth, because the width is
            // measured from selectedAdapter's current items.
            refreshSelected(isFirstLoad);
            updateListWidth();
        }
    };

    protected void refreshSelected(boolean isFirstLoad) {
        // selectedList is cleared and refilled in place rather than replaced, because
        // selectedAdapter holds a reference to this same list.
        selectedList.clear();
        selectedList.addAll(selectedMap.values());
        selectedAdapter.notifyDataSetChanged();
        String confirmTitle = getString(ResourceIds2.u_confirm);
        //无已选时按钮不可用
        if (selectedList.size() > 0) {
            confirmTitle += ("(" + selectedList.size() + ")");
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
        confirmButton.setText(confirmTitle);
        if (isFirstLoad && selectedList.size() > 0) {
            // The requested offset is the selected count times the strip's own width. For example,
            // 3 items and a 300 px strip give scrollTo(900). This only happens on the first load.
            int scrollDistance = selectedList.size() * selectedListView.getWidth();
            selectedListView.scrollTo(scrollDistance);
        }
    }

    //滚动监听
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // This listener is registered only when isLoadMoreEnabled is true, which is also the
            // only case where loadingFooter is created. Each time scrolling settles while more
            // pages exist and none is loading, the next page number is requested.
            if (scrollState == SCROLL_STATE_IDLE) {
                if (hasMore && !loading) {
                    pageIndex++;
                    loadingFooter.setVisibility(View.VISIBLE);
                    loadData();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
    protected View loadingFooter;
    protected boolean loading;
    protected boolean hasMore;
    protected int pageIndex;
    protected Role currentRole;
    protected long myUserId;

    protected void onCancel() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // tv_cancel and tv_function are the title-bar buttons configured in initViews.
        if (v.getId() == IdRes4.tv_cancel) {   //取消
            onCancel();
        } else if (v.getId() == IdRes4.tv_function) {   //确定
            onConfirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.activity_base_selector);
        // initViews must run first: loadData in subclasses reads searchEdit through getSearchText
        // and fills contacts, which contactAdapter shows.
        initViews();
        reloadData();
        // If loadData finishes asynchronously, contacts is still empty here, because loadRoleInfo
        // cleared it. The empty container therefore shows until the subclass calls
        // updateEmptyState again.
        updateEmptyState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contactAdapter != null) {
            contactAdapter = null;
        }
        if (selectedAdapter != null) {
            selectedAdapter = null;
        }
    }

    //搜索查询字
    protected String getSearchText() {
        return searchEdit.getText().toString();
    }

    //加载数据
    protected void reloadData() {
        // loadRoleInfo empties contacts and selectedIds before loadData fills them again.
        loadRoleInfo();
        loadData();
    }

    protected void initViews() {
        searchEdit = findViewById(IdRes4.et_search);
        listView = findViewById(IdRes4.lv_contacts);
        selectedListView = findViewById(IdRes4.hlv_selected);
        cancelButton = findViewById(IdRes4.tv_cancel);
        confirmButton = findViewById(IdRes4.tv_function);
        listContainer = findViewById(IdRes4.list_container);
        emptyContainer = findViewById(IdRes4.empty_container);

        // getDimension returns pixels, so both buttons use COMPLEX_UNIT_PX to avoid scaling the
        // size a second time.
        int textSize = (int) getResources().getDimension(TabDimenIds.tab_dimen_s);
        //标题栏
        findViewById(IdRes4.title_bar).setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);//确定
        confirmButton.setBackgroundColor(Color.TRANSPARENT);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        confirmButton.setOnClickListener(this);
        confirmButton.setText(getString(ResourceIds2.u_confirm));
        // Confirm starts disabled; refreshSelected enables it once at least one contact is chosen.
        confirmButton.setEnabled(false);
        cancelButton.setVisibility(View.VISIBLE);//取消
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        cancelButton.setText(getString(ResourceIds2.x_cancel));
        cancelButton.setOnClickListener(this);

        //搜索框
        searchEdit.addTextChangedListener(searchWatcher);

        //联系人列表
        contactAdapter = new ContactSelectAdapter2(this, contacts, getSourceId(), getMaxSelectCount());
        // Preselected user ids are passed to the adapter as disabled entries.
        contactAdapter.addDisabledIds(getPreselectedUserIds());
        contactAdapter.setSelectionListener(selectChangeListener);
        listView.setAdapter(contactAdapter);
        //空数据
        View emptyView = getLayoutInflater().inflate(ResourceIds4.layout_contact_select_empty, null);
        listView.setEmptyView(emptyView);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        if (isLoadMoreEnabled()) {
            //滚动到底加载更多
            loadingFooter = new LoadingFooterView(getApplicationContext());
            loadingFooter.setVisibility(View.GONE);
            listView.addFooterView(loadingFooter);
            listView.setOnScrollListener(scrollListener);
        }

        //已选择联系人列表
        selectedListView.setDividerWidth(DensityUtil.dp2px(getApplicationContext(), 5));
        selectedAdapter = new ContactListAdapter2(getApplicationContext(), selectedList);
        selectedListView.setAdapter(selectedAdapter);//第一次没有数据显示为空
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each strip item view carries its contact under the root_view tag key. Removal
                // goes through the candidate list's adapter rather than editing selectedMap
                // directly.
                Object contact = view.getTag(IdRes4.root_view);
                if (contactAdapter != null) {
                    contactAdapter.deselect(contact);
                }
            }
        });

        //根据屏幕宽度得[已选]中listview的最大宽度
        maxListWidth = DeviceUtils.getScreenSize(this)[0] - DensityUtil.dp2px(getApplicationContext(), 115);
        updateListWidth();
        setTitle(getTitleText() + "");
    }

    protected void loadRoleInfo() {
        contacts.clear();
        selectedIds.clear();
        if (GameManager.isDNFIP() || GameManager.isNZIP()) {
            // For these two games the role is the last one used in the current sub-game for the
            // friend-contact module; otherwise it is the account's current role.
            int gameId = AccountMgr.getInstance().getCurrentSubGameId();
            currentRole = RoleManager.getInstance().getLastUsedRole(gameId, AppModule.Message_FriendContact.getModuleName());
        } else {
            currentRole = AccountMgr.getInstance().getCurrentRole();
        }
        myUserId = AccountMgr.getInstance().getMyselfUserId();
    }

    protected void updateListWidth() {
        // The strip's width is the sum of its items' natural widths, plus padding and dividers,
        // capped at maxListWidth. For example, three 60 px items, 10 px padding on each side and a
        // 15 px divider give 180 + 20 + 2 × 15 = 230 px.
        int groupCount = selectedAdapter.getCount();
        int listWidth = 0;
        for (int position = 0; position < groupCount; position++) {
            // Passing null as convertView makes the adapter build a fresh view for measuring,
            // separate from the views on screen.
            View childView = selectedAdapter.getView(position, null, selectedListView);
            // With UNSPECIFIED specs each item reports its natural width.
            childView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            listWidth = listWidth + childView.getMeasuredWidth();
        }
        // 前边第一个和最后一个的padding
        listWidth = listWidth + selectedListView.getPaddingLeft() + selectedListView.getPaddingRight();
        // 分割线的宽度
        listWidth = listWidth + Math.max(groupCount - 1, 0) * selectedListView.getDividerWidth();
        if (listWidth > maxListWidth) {
            listWidth = maxListWidth;
        }
        ViewGroup.LayoutParams params = selectedListView.getLayoutParams();
        params.width = listWidth;
        selectedListView.setLayoutParams(params);
    }

    //根据搜索词过滤数据,由子类重写父类
    protected void onSearchTextChanged() {
        // The default reloads everything, including role info; subclasses can override it to
        // filter instead.
        reloadData();
    }

    protected int getMaxSelectCount() {
        // The default allows unlimited selection; the value goes to ContactSelectAdapter2's
        // constructor in initViews.
        return Integer.MAX_VALUE;
    }

    protected void updateEmptyState() {
        if (contacts.size() > 0) {
            listContainer.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            TextView emptyText = (TextView) emptyContainer.findViewById(IdRes4.tv_empty_tip);
            emptyText.setGravity(Gravity.CENTER);
            // Appending "" turns the subclass text into a String for setText.
            emptyText.setText(getEmptyText() + "");
        }
    }

    protected void notifyContactsChanged() {
        // Subclasses call this after changing contacts, because the adapter wraps that same list.
        contactAdapter.notifyDataSetChanged();
    }

    //加载数据,子类自己实现
    protected abstract void loadData();

    //获取已选联系人，子类自己实现
    protected abstract List<Long> getPreselectedUserIds();

    protected boolean isLoadMoreEnabled() {
        return false;
    }

    //获取页面标题,子类自己实现
    protected abstract String getTitleText();

    //获取列表为空时提示语，子类自己实现
    protected abstract String getEmptyText();

    protected abstract long getSourceId();

    //确定按钮，子类自己实现
    protected abstract void onConfirm();
}
