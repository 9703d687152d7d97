/*
 * Base fragment for a contact list screen. onViewCreated finds the list, filter and refresh views,
 * then builds a FriendAdapter and a ContactMenuHelper that both hold this fragment. It routes
 * filter-button taps to onFilterClick and swipe-to-refresh to loadContacts, and both hooks are
 * empty here. Subclasses must call setGameItem before the view is created, because onViewCreated
 * hands gameItem to the adapter at that moment. After filling the adapter they call bindAdapter
 * and expandNonEmptyGroups.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.EventTracker;
import bili.ResId;
import bili.ResLayout;
import bili.RoleDialogController;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;
import com.tencent.gamehelper.view.PinnedHeaderExpandableListView;

import java.util.List;

public abstract class BaseContactListFragment extends BaseFragment {

    protected RoleDialogController scrollHelper;
    protected PinnedHeaderExpandableListView listView;
    protected ContactMenuHelper dataSource;
    protected View filterView;
    protected TextView filterText;
    protected ViewGroup menuContainer;
    protected FriendAdapter adapter;
    protected GameItem gameItem;
    protected PopupWindow popupWindow;
    protected SwipeRefreshLayout refreshLayout;
    protected List<ContactCategory> categories;

    /**
     * Returns null in this class, so callers must handle a null role unless a subclass overrides
     * it.
     */
    protected Role getRole() {
        return null;
    }

    /**
     * Does nothing until onViewCreated has created both the adapter and the list. It only expands
     * groups and never collapses any.
     */
    protected void expandNonEmptyGroups() {
        if (this.adapter == null || this.listView == null) return;
        for (int i = 0; i < this.adapter.getGroupCount(); i++) {
            ContactCategory group = null;
            Object obj = this.adapter.getGroup(i);
            if (obj instanceof ContactCategory) {
                group = (ContactCategory) obj;
            }
            // Skips any group that is not a ContactCategory or has a null or empty item list. For
            // example, groups with 0, 3 and 0 items expand only index 1.
            if (group == null || group.getContactItems() == null || group.getContactItems().size() <= 0)
                continue;
            // 仅展开有数据的分组
            this.listView.expandGroup(i);
        }
    }

    public void setGameItem(GameItem gameItem) {
        this.gameItem = gameItem;
    }

    /**
     * Does nothing before onViewCreated, because both listView and adapter are still null then.
     */
    protected void bindAdapter() {
        // 绑定Adapter
        if (this.listView == null || this.adapter == null) {
            return;
        }
        this.listView.setAdapter(this.adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResLayout.fragment_contact_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.listView = view.findViewById(ResId.contact_list);
        // Passing null removes the default expand/collapse arrow from each group row.
        this.listView.setGroupIndicator(null);
        this.adapter = new FriendAdapter(this.getContext(), this);
        // gameItem is copied into the adapter only here, so a later setGameItem call does not
        // reach an adapter that already exists.
        this.adapter.setGameItem(this.gameItem);
        this.listView.setNestedScrollingEnabled(true);
        this.dataSource = new ContactMenuHelper(this);
        this.menuContainer = view.findViewById(ResId.filter_container);
        this.filterText = view.findViewById(ResId.filter_text);
        this.filterView = view.findViewById(ResId.filter_button);
        this.filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterClick();
                // The tracking report is sent after the subclass hook has run.
                EventTracker.report("501", "23207");
            }
        });
        refreshLayout = view.findViewById(ResId.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The base loadContacts does nothing, so an override must stop the spinner itself
                // with setRefreshing(false), as CommunityContactListFragment does.
                loadContacts();
            }
        });
        this.listView.setRefreshLayout(refreshLayout);
    }

    /**
     * Hook for swipe-to-refresh and for subclass reloads. It is empty here.
     */
    protected void loadContacts() {

    }

    protected void onFilterClick() {

    }
}
