/*
 * Shows nearby contacts as a category list beside a paged, pinned-header contact list, or shows a
 * location-permission prompt when nearby mode is off. A location fix is sent in the background as
 * a NearbyLocationScene. When that succeeds, updateListVisibility rebuilds the categories from the
 * category provider, and showCurrentCategory asks the selected category's page provider for page
 * 1. Each page reply reaches netCallback, which parses it through the provider's data source and
 * rebuilds the lists on the UI thread, while the scroll listener requests the next page once the
 * last row shows. page, loadingMore and noMoreData are shared by these paths, and the host's
 * handler gets code 10001 whenever a refresh should stop.
 */
package com.tencent.gamehelper.ui.contact;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import bili.CategoryProvider;
import bili.LocationHelper;
import bili.NearbyClearRequest;
import bili.NearbyLocationScene;
import bili.NetResponseHandler;
import bili.NetSceneQueue;
import bili.NetEndListener;
import bili.ContactListLoader;
import bili.PermissionUtil;
import bili.ResId;
import bili.ResLayout;
import bili.SectionedListAdapter;
import bili.UiStringIds;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyContactFragment extends BaseContactFragment implements View.OnClickListener{

    // ======================= UI =======================
    private View listContainer;
    /**
     * Containers switched by updateListVisibility and updateCategories: the lists, the no-data
     * message and the location-permission prompt.
     */
    private View emptyView, permissionView;
    private ListView listView;
    private PinnedHeaderListView pinnedListView;
    private View emptyListView;
    private TextView titleText;

    /**
     * Last page requested for the current category. A value of 0 makes the next
     * showCurrentCategory fetch page 1 afresh, while a positive value makes it reuse the
     * provider's cached items instead.
     */
    private int page;
    /**
     * Set before each page request and cleared in netCallback, so the scroll listener sends at
     * most one request at a time.
     */
    private boolean loadingMore = false;
    /**
     * Set from each reply when the server reports no more data or sends an empty list; it makes
     * the scroll listener drop the footer and stop paging.
     */
    private boolean noMoreData = false;
    /**
     * Public so the host activity can read and clear it. When false, updateListVisibility empties
     * everything and shows the permission prompt.
     */
    public boolean nearbyEnabled = false;
    /**
     * Set only once a location fix arrives, so a failed fix lets the next initLocationState try
     * again.
     */
    private boolean locationRequested = false;


    /**
     * The provider's data source is the loader that netCallback later fetches to parse each page.
     */
    public NearbyContactFragment() {
        categoryProvider = new CategoryProvider();
        categoryProvider.setDataSource(new ContactListLoader<>());

    }

    // ======================= 定位 =======================
    private void requestLocation(LocationHelper.Callback listener) {
        // Returns without calling the listener when detached, so neither callback runs in that
        // case.
        if (getActivity() == null) return;
        LocationHelper locationHelper = new LocationHelper(getActivity());
        locationHelper.requestLocation(listener);
    }

    private void loadNearbyByLocation() {
        // Both exits below, a scene reply or a failed fix, dismiss this dialog.
        showProgressDialog("正在获取...");

        requestLocation(new LocationHelper.Callback() {
            @Override
            public void onLocated(double lat, double lng) {
                LegacyNetScene nearbyLocation = new NearbyLocationScene(lat, lng);
                nearbyLocation.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int flag, int errCode, String msg, JSONObject json, Object data) {
                        dismissProgressDialog();
                        if (getActivity() == null) return;

                        // Success turns nearby mode on and rebuilds with the selection reset. It
                        // then gives the host a tappable title with the host as listener, so
                        // tapping opens its filter popup.
                        if (flag == 0 && errCode == 0) {
                            getActivity().runOnUiThread(() -> {
                                nearbyEnabled = true;
                                updateListVisibility(true);
                                if (getActivity() instanceof NearbyContactActivity) {
                                    NearbyContactActivity activity = (NearbyContactActivity) getActivity();
                                    activity.setFilterTitle("全部", activity);
                                }
                            });
                        } else {
                            // Appending an empty string turns a null message into the text "null"
                            // instead of passing null.
                            showToast(msg + "");
                        }
                    }
                });
                NetSceneQueue.getInstance().sendInBackground(nearbyLocation);
            }

            @Override
            public void onFailed() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Called on each view creation. Once a location has been obtained it only rebuilds the views,
     * resetting the selection only when there are no categories yet.
     */
    private void initLocationState() {
        if (locationRequested) {
            if (categories.size() > 0) {
                updateListVisibility(false);
            } else {
                updateListVisibility(true);
            }
            return;
        }

        boolean hasPermission = PermissionUtil.hasPermission(getActivity(),
                "android.permission.ACCESS_FINE_LOCATION");

        // With permission, nearby mode is switched on at once, before any fix arrives, so the
        // rebuild at the end of this method already shows lists; a later successful reply rebuilds
        // again with the selection reset. Without permission, nearbyEnabled keeps its value, false
        // on first use, and the permission prompt shows.
        if (hasPermission) {
            nearbyEnabled = true;
            requestLocation(new LocationHelper.Callback() {
                @Override
                public void onLocated(double lat, double lng) {
                    LegacyNetScene nearbyLocation = new NearbyLocationScene(lat, lng);
                    nearbyLocation.setCallback(new NetResponseHandler() {
                        @Override
                        protected void onResult(int flag, int errCode, String msg, JSONObject json, Object data) {
                            if (isSuccess()) {
                                updateListVisibility(true);
                            }
                        }
                    });
                    NetSceneQueue.getInstance().sendInBackground(nearbyLocation);
                    locationRequested = true;
                }

                @Override
                public void onFailed() {
                }
            });
        }

        // Keeps the current selection when categories already exist, as when the view is
        // recreated, and resets it when the list is empty.
        if (categories.size() > 0) {
            updateListVisibility(false);
        } else {
            updateListVisibility(true);
        }
    }

    @SuppressLint("NewApi")
    private void initViews(View view) {
        listContainer = view.findViewById(ResId.contactListContainer);
        emptyView = view.findViewById(ResId.emptyContainer);
        permissionView = view.findViewById(ResId.locationPermissionContainer);
        permissionView.findViewById(ResId.enableLocationButton).setOnClickListener(this);
        view.findViewById(ResId.clearLocationButton).setVisibility(View.VISIBLE);
        view.findViewById(ResId.clearLocationButton).setOnClickListener(this);

        // Tab 列表
        listView = (ListView) view.findViewById(ResId.categoryList);
        listView.setAdapter(categoryAdapter);

        // 带 header 的 ListView（吸顶效果）
        pinnedListView = (PinnedHeaderListView) view.findViewById(ResId.contactList);
        pinnedListView.setAdapter(contentAdapter);

        // 空列表提示
        emptyListView = view.findViewById(ResId.contactEmptyView);
        titleText = (TextView) view.findViewById(ResId.contactEmptyText);
        pinnedListView.setEmptyView(emptyListView);

        view.findViewById(ResId.extraPanel).setVisibility(View.GONE);

        // Tab 列表点击，切换分类
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while the category list is empty, since selectCategory reads
                // categories at the tapped position.
                if (categories.size() == 0) return;
                selectCategory(position);
            }
        });

        // 内容列表点击事件
        pinnedListView.setRowClickListener(new PinnedHeaderListView.RowClickListener() {
            @Override
            public void onRowClick(AdapterView<?> parent, View view, int section, int row, long id) {
                // Resolves the tapped row's adapter position and hands it, with section and row,
                // to getRowItem.
                int _pos = parent.getPositionForView(view);
                handleSelectedItemClick(contentAdapter.getRowItem(section, row, _pos));
            }

            @Override
            public void onHeaderClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // 去掉 EdgeEffect
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pinnedListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public static NearbyContactFragment newInstance(Handler handler, String source, GameItem game) {
        NearbyContactFragment fragment = new NearbyContactFragment();
        // The host's handler goes to init; this class later sends 10001 through the handler field
        // to stop the host's spinner.
        fragment.init(handler, source, game);
        return fragment;
    }

    public ListView getListView() {
        return listView;
    }

    public ListView getPinnedListView(){
        return pinnedListView;
    }

    /**
     * Clamps an out-of-range selection to the first category; for example, index 3 with two
     * categories becomes 0. The only caller reaches it with a non-empty list, which
     * showCurrentCategory needs.
     */
    private void refreshAdapters() {
        if (selectedIndex < 0 || selectedIndex >= categories.size()) {
            selectedIndex = 0;
        }
        categoryAdapter.notifyDataSetChanged();
        showCurrentCategory();
    }

    private void updateCategories(boolean resetSelection) {
        // Reloads the provider before building, so the categories reflect its latest data.
        categoryProvider.reload();
        categories = categoryProvider.buildCategories();
        if (null != categories && categories.size() > 0) {
            listContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // With resetSelection, page 0 makes showCurrentCategory fetch page 1. Without it, a
            // positive page keeps the current position and reuses cached items.
            if (resetSelection) {
                selectedIndex = 0;
                page = 0;
            }
            // Cleared before refreshAdapters, so fetched or cached items are not appended to stale
            // rows.
            items.clear();
            refreshAdapters();
        } else {
            listContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) emptyView.findViewById(ResId.id);
            textView.setText("该列表没有联系人数据");

            // 清空列表
            categories.clear();
            items.clear();
            categoryAdapter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The category's type must be a key in the provider map. The provider is given the category
     * before the request and replies through netCallback.
     */
    private void loadPage(int nPage) {
        ContactCategory curCategory = categories.get(selectedIndex);
        Map<Integer, BaseContactPage> providerMap = categoryProvider.getProviders();
        providerMap.get(curCategory.type).setCategory(curCategory);
        providerMap.get(curCategory.type).requestPage(nPage, netCallback);
    }

    private void showCurrentCategory() {
        Map<Integer, BaseContactPage> providerMap = categoryProvider.getProviders();
        ContactCategory curCategory = categories.get(selectedIndex);
        providerMap.get(curCategory.type).setCategory(curCategory);

        titleText.setText(providerMap.get(curCategory.type).getEmptyText());

        pinnedListView.setOnScrollListener(scrollListener);

        // First load: advance to page 1, reset the end flag, show the footer only for an empty
        // list, and mark loading so the scroll listener does not fire a second request.
        if (page == 0) {
            page++;
            noMoreData = false;
            if (items.size() <=0){
                showLoadingFooter();
            }
            loadingMore = true;
            loadPage(page);
        } else {
            // Later calls, such as a rebuild after a page reply, append the provider's items
            // matched by an empty search instead of requesting again.
            items.addAll(providerMap.get(curCategory.type).searchItems(""));
        }
        pinnedListView.setHeaderEnabled(false);
        contentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResId.enableLocationButton) {
            // Without permission, a dialog explains the need and the permission is asked for only
            // after confirm. A grant starts the location load, and onResult dismisses the progress
            // dialog.
            if (!PermissionUtil.hasPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
                final CustomDialogFragment dialog = new CustomDialogFragment();
                dialog.setContent("提示");
                dialog.setRichContent(getString(UiStringIds.locationPermissionMessage));
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        GameHelperPermissionHelper.requestLocationPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                shouldUseLocation();
                            }

                            @Override
                            public void onResult(boolean granted) {
                                retryNearby();
                            }
                        });
                    }
                });
                dialog.show(getFragmentManager(), "nearby_permission_dialog");
            } else {
                loadNearbyByLocation();
            }
        }else if(id == ResId.clearLocationButton){
            // Sends the clear request without waiting for its reply and switches to the permission
            // prompt at once; the flag must be cleared before updateListVisibility.
            NearbyClearRequest request = new NearbyClearRequest();
            NetSceneQueue.getInstance().sendInBackground(request);
            nearbyEnabled = false;
            updateListVisibility(false);
        }
    }

    /**
     * The footer is a SectionPosition with section -1, kept as the last element. Returns early
     * when one is already last, so repeated scroll events never stack footers.
     */
    public void showLoadingFooter() {
        if (null == items) {
            items = new ArrayList();
        }
        if (items.size() > 0) {
            Object obj = items.get(items.size() - 1);
            if (obj instanceof SectionedListAdapter.SectionPosition) {
                SectionedListAdapter.SectionPosition position = (SectionedListAdapter.SectionPosition) obj;
                if (-1 == position.section) {
                    return;
                }
            }
        }
        SectionedListAdapter.SectionPosition position = new SectionedListAdapter.SectionPosition();
        position.section = -1;
        items.add(position);
        contentAdapter.notifyDataSetChanged();
    }

    public void retryNearby() {
        dismissProgressDialog();
    }

    public void shouldUseLocation() {
        loadNearbyByLocation();
    }

    /**
     * Removes the footer only when it is the last element; any other list is left untouched.
     */
    public void hideLoadingFooter() {
        if (null == items || 0 == items.size()) {
            return;
        }
        Object obj = items.get(items.size() - 1);
        if (obj instanceof SectionedListAdapter.SectionPosition) {
            SectionedListAdapter.SectionPosition position = (SectionedListAdapter.SectionPosition) obj;
            if (-1 == position.section) {
                items.remove(position);
                contentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Resetting page to 0 makes showCurrentCategory fetch page 1 of the new category. position
     * must be a valid index into categories.
     */
    public void selectCategory(int position) {
        selectedIndex = position;
        categoryAdapter.notifyDataSetChanged();
        items.clear();
        ContactCategory curCategory = categories.get(selectedIndex);
        BaseContactPage curProvider = categoryProvider.getProviders().get(curCategory.type);
        curProvider.setCategory(curCategory);

        page = 0;
        showCurrentCategory();
    }

    /**
     * Needs the view to exist, since listContainer is set in initViews.
     */
    public void hideProgressBar(){
        View pb = listContainer.findViewById(ResId.progressBar);
        pb.setVisibility(View.GONE);
    }

    /**
     * Disabled mode wipes both lists and shows only the permission prompt; enabled mode hides the
     * prompt and rebuilds categories.
     */
    public void updateListVisibility(boolean resetSelection) {
        if (!nearbyEnabled) {
            categories.clear();
            items.clear();
            categoryAdapter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();

            listContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            permissionView.setVisibility(View.VISIBLE);
            return;
        }

        permissionView.setVisibility(View.GONE);
        updateCategories(resetSelection);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResLayout.nearbyContactFragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initLocationState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * With no categories there is nothing to reload, so the spinner is stopped right away through
     * the host's handler. Otherwise the location is resent without a callback and page 1 of the
     * current category is reloaded; its reply in netCallback stops the spinner.
     */
    public void onRefresh() {
        if (null == categories || 0 == categories.size()) {
            handler.sendEmptyMessage(10001);
            return;
        }
        LocationHelper locationHelper = new LocationHelper(getActivity());
        locationHelper.requestLocation(new LocationHelper.Callback() {
            @Override
            public void onLocated(double lat, double lng) {
                NearbyLocationScene nearbyLocation = new NearbyLocationScene(lat, lng);
                NetSceneQueue.getInstance().sendInBackground(nearbyLocation);
            }

            @Override
            public void onFailed() {
            }
        });
        page = 0;
        showCurrentCategory();
    }

    // ======================= 事件监听 =======================

    // 滑到底自动加载下一页
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Returns while there are no categories or items, so an empty list never shows a
            // footer or requests a page.
            if (null == categories || 0 == categories.size()) {
                return;
            }

            // 列表为空时不处理
            if (0 == items.size()) {
                return;
            }
            if (noMoreData) {
                hideLoadingFooter();
            } else {
                if (null != items && items.size() > 0) {
                    showLoadingFooter();
                }

                // Loads the next page when the last adapter row is visible, unless a request is
                // already in flight. For example, with 21 rows count is 20, and a lastPos of 20
                // requests page + 1.
                int lastPos = pinnedListView.getLastVisiblePosition();
                int count = pinnedListView.getAdapter().getCount() - 1;
                if (lastPos == count) {
                    if (!loadingMore) {
                        loadingMore = true;
                        page++;
                        loadPage(page);
                    }
                }
            }
        }
    };

    // 网络回包处理
    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String msg, final JSONObject json, final Object data) {
            // Stops the host's refresh spinner first, whatever the outcome.
            handler.sendEmptyMessage(10001);

            if (flag == 0 && errCode == 0) {
                // A reply for a category index that no longer exists is dropped.
                if (selectedIndex >= categories.size()) {
                    loadingMore = false;
                    return;
                }
                JSONObject result = json.optJSONObject("data");
                if (result == null) {
                    // UI changes are posted to the UI thread and skipped once the activity is
                    // gone; loadingMore is cleared either way so paging can continue.
                    if (getActivity() != null && !isActivityGone()) {
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingFooter();
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    loadingMore = false;
                    return;
                }
                ContactListLoader curLoader = categoryProvider.getDataSource();
                if (null == curLoader) {
                    loadingMore = false;
                    return;
                }

                boolean hasMore = result.optBoolean("hasMore");
                JSONArray list = result.optJSONArray("list");
                // parse returns how many entries it took from the list for this page.
                final int parsed = curLoader.parse(page, list);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty page rolls page back so the next scroll asks for it again;
                            // for example, page 3 becomes 2 and the footer is hidden, while page 1
                            // becomes 0 and the list is cleared. A non-empty page rebuilds the
                            // lists keeping the selection, and since page stays positive,
                            // showCurrentCategory appends the provider's cached items.
                            if (parsed == 0) {
                                page = page > 0 ? page - 1 : 0;
                                if (page == 0) {
                                    items.clear();
                                    contentAdapter.notifyDataSetChanged();
                                } else {
                                    hideLoadingFooter();
                                }
                            }else{
                                updateListVisibility(false);
                            }
                        }
                    });
                }
                // For example, hasMore true with an empty list still ends paging.
                noMoreData = !hasMore || (list.length() == 0);
                loadingMore = false;
            } else {
                // On failure the message is toasted and the lists are rebuilt with the selection
                // kept.
                showToast(msg + "");
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateListVisibility(false);
                        }
                    });
                }
                loadingMore = false;
            }
        }
    };

}
