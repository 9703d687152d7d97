/*
 * Shows official account categories in one list and, in a second pinned-header list, the matching
 * accounts of the selected category. OfficialCategoryProvider builds the categories and maps each
 * category type to a BaseContactPage, whose searchItems, run with the current keyword, fills items
 * for the content adapter. Without a keyword, loadData rebuilds the categories. With one,
 * setKeyword turns on showAll for every page, keeps only the categories that have data, restores
 * the previous selection and replays a click on it. Add, modify and delete storage events rerun
 * loadData(false) on the UI thread, through subscriptions made in onViewCreated and removed in
 * onDestroyView.
 */
package com.tencent.gamehelper.ui.contact;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.IdRes4;
import bili.OfficialCategoryProvider;
import bili.ResourceIds4;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.view.PinnedHeaderListView;

import java.util.List;
import java.util.Map;

public class OfficialAccountsFragment extends BaseContactFragment implements GameEventListener {
    private EventSubscriptions eventManager = null;
    private ListView listView = null;
    private PinnedHeaderListView pinnedListView = null;

    /**
     * The provider exists from construction on, before any view or event callback uses it.
     */
    public OfficialAccountsFragment() {
        this.categoryProvider = new OfficialCategoryProvider();
    }

    /**
     * Expects a non-empty category list. An index left out of range by a rebuild falls back to the
     * first category: index 4 with three categories becomes 0, while index 1 is kept.
     */
    private void updateSelection() {
        int index = this.selectedIndex;
        if (index < 0 || index >= this.categories.size()) {
            this.selectedIndex = 0;
        }
        this.categoryAdapter.notifyDataSetChanged();
        showCategoryItems();
    }

    /**
     * When resetSelection is true, the selection goes back to the first category; otherwise it is
     * kept if still in range. With no categories, items are cleared and both adapters refreshed.
     */
    private void loadCategories(boolean resetSelection) {
        this.categoryProvider.reload();
        this.categories = this.categoryProvider.buildCategories();
        List<ContactCategory> list = this.categories;
        if (list != null && list.size() > 0) {
            if (resetSelection) {
                this.selectedIndex = 0;
            }
            // Items must be cleared first, because showCategoryItems appends to items instead of
            // replacing them.
            this.items.clear();
            updateSelection();
            return;
        }
        // With no categories the selection returns to 0 and both lists are emptied without calling
        // showCategoryItems, whose get on the empty list would throw.
        this.selectedIndex = 0;
        this.items.clear();
        this.categoryAdapter.notifyDataSetChanged();
        this.contentAdapter.notifyDataSetChanged();
    }

    private void showCategoryItems() {
        // Every category type must have a page in the provider map. The category is set on its
        // page before searching, and the matches are appended to items, so callers clear items
        // first.
        Map<Integer, BaseContactPage> providers = this.categoryProvider.getProviders();
        ContactCategory contactCategory = this.categories.get(this.selectedIndex);
        providers.get(Integer.valueOf(contactCategory.type)).setCategory(contactCategory);
        this.items.addAll(providers.get(Integer.valueOf(contactCategory.type)).searchItems(getSearchKeyword()));
        this.contentAdapter.notifyDataSetChanged();
    }

    private void initData() {
        this.eventManager = new EventSubscriptions();
        this.eventManager.subscribe(EventId.ON_STG_OFFICIAL_ADD, this);
        this.eventManager.subscribe(EventId.ON_STG_OFFICIAL_MOD, this);
        this.eventManager.subscribe(EventId.ON_STG_OFFICIAL_DEL, this);
        // categories must not be null here. A non-empty list keeps the current selection through
        // loadData(false), while an empty one starts again from the first category.
        if (this.categories.size() > 0) {
            loadData(false);
        } else {
            loadData(true);
        }
    }

    @SuppressLint({"NewApi"})
    private void initViews(View view) {
        this.listView = (ListView) view.findViewById(IdRes4.categoryList);
        this.listView.setAdapter(this.categoryAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (OfficialAccountsFragment.this.categories.size() == 0) {
                    return;
                }
                // The click position is used directly as the category index. Items are cleared and
                // the content list refreshed before the new matches load, so old rows never show
                // under the new category.
                OfficialAccountsFragment.this.selectedIndex = position;
                OfficialAccountsFragment.this.categoryAdapter.notifyDataSetChanged();
                OfficialAccountsFragment.this.items.clear();
                OfficialAccountsFragment.this.contentAdapter.notifyDataSetChanged();
                ContactCategory contactCategory = OfficialAccountsFragment.this.categories.get(OfficialAccountsFragment.this.selectedIndex);
                BaseContactPage baseContactPage = OfficialAccountsFragment.this.categoryProvider.getProviders().get(Integer.valueOf(contactCategory.type));
                baseContactPage.setCategory(contactCategory);
                OfficialAccountsFragment.this.showCategoryItems();
            }
        });
        this.pinnedListView = (PinnedHeaderListView) view.findViewById(IdRes4.contactList);
        this.pinnedListView.setAdapter(this.contentAdapter);
        this.pinnedListView.setPinHeaders(false);
        this.pinnedListView.setOnPinnedClickListener(new PinnedHeaderListView.OnPinnedClickListener() {
            @Override
            public void onChildClick(AdapterView<?> adapterView, View view, int section, int row, long id) {
                // The clicked view's absolute position goes with section and row so the adapter
                // can resolve the row item for handleSelectedItemClick.
                int positionForView = adapterView.getPositionForView(view);
                OfficialAccountsFragment.this.handleSelectedItemClick(OfficialAccountsFragment.this.contentAdapter.getRowItem(section, row, positionForView));
            }

            @Override
            public void onHeaderClick(AdapterView<?> adapterView, View view, int section, long id) {
            }
        });
        this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.pinnedListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Sets the game id and user id on the provider before reloading. With a keyword, reset true
     * rebuilds the categories and then reapplies the keyword, while reset false only reapplies the
     * keyword to the existing categories.
     */
    public void loadData(boolean reset) {
        // The current game info and the platform account info must both be present, since they are
        // dereferenced without checks. The game id is passed to the provider as its source type.
        int gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
        long userId = Long.valueOf(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        this.categoryProvider.setSourceType(gameId);
        this.categoryProvider.setUserId(userId);
        if (!hasKeyword()) {
            loadCategories(reset);
        } else if (reset) {
            loadCategories(reset);
            setKeyword(this.keyword, 0, 0, 0);
        } else {
            setKeyword(this.keyword, 0, 0, 0);
        }
    }

    @Override
    public void eventProc(EventId eventId, Object obj) {
        switch (eventId) {
            case ON_STG_OFFICIAL_ADD:
            case ON_STG_OFFICIAL_MOD:
            case ON_STG_OFFICIAL_DEL:
                // With no activity attached the event is dropped, and no reload follows later.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // While a keyword is set, reset false means the stored change is only
                            // reapplied through setKeyword; the categories are not rebuilt.
                            OfficialAccountsFragment.this.loadData(false);
                        }
                    });
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(ResourceIds4.officialAccountsFragment, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        // Removes the subscriptions made in initData, so events stop calling loadData once the
        // view is gone.
        this.eventManager.unsubscribeAll();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews(view);
        initData();
    }

    @Override
    public void setKeyword(String keyword, int start, int before, int count) {
        super.setKeyword(keyword, start, before, count);
        if (this.categories == null) {
            return;
        }
        if (this.categories.size() == 0 || this.categoryProvider == null || this.categoryProvider.getProviders() == null) {
            return;
        }
        if (hasKeyword()) {
            // Remembered before filtering. The match below uses ==, so the selection survives only
            // if the filtered list holds the same category instance.
            ContactCategory contactCategory = this.categories.get(this.selectedIndex);
            for (Integer num : this.categoryProvider.getProviders().keySet()) {
                // Every page is switched to showAll before filterCategoriesWithData checks them.
                this.categoryProvider.getProviders().get(num).setShowAll(true);
            }
            this.categories = this.categoryProvider.filterCategoriesWithData(this.categoryProvider.getProviders(), this.categories);
            // No category has matches, so the selection goes to 0 and both lists are emptied.
            if (this.categories.size() == 0) {
                this.selectedIndex = 0;
                this.categoryAdapter.notifyDataSetChanged();
                this.items.clear();
                this.contentAdapter.notifyDataSetChanged();
                return;
            }
            // Keep the previously selected category selected if it survived the filtering
            this.selectedIndex = 0;
            int index = 0;
            while (true) {
                if (index >= this.categories.size()) {
                    break;
                } else if (contactCategory == this.categories.get(index)) {
                    this.selectedIndex = index;
                    break;
                } else {
                    index++;
                }
            }
            this.categoryAdapter.notifyDataSetChanged();
            // The click is posted to the list's message queue, so it runs after this method
            // returns. It goes through the onItemClick listener, which clears items and loads the
            // selected category's matches.
            this.listView.post(new Runnable() {
                @Override
                public void run() {
                    ListView listView = OfficialAccountsFragment.this.listView;
                    int selectedIndex = OfficialAccountsFragment.this.selectedIndex;
                    listView.performItemClick(null, selectedIndex, OfficialAccountsFragment.this.categoryAdapter.getItemId(selectedIndex));
                }
            });
            return;
        }
        for (Integer num2 : this.categoryProvider.getProviders().keySet()) {
            this.categoryProvider.getProviders().get(num2).setShowAll(false);
        }
        // With no keyword, loadData only rebuilds the categories, keeping the selection if it is
        // still in range. It never calls setKeyword again, so this does not loop.
        loadData(false);
    }
}
