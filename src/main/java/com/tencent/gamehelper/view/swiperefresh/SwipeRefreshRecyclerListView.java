/*
 * A pull-to-refresh list built on a RecyclerView with a vertical LinearLayoutManager, whose
 * adapter picks a registered holder class and layout for each item's view type and creates holders
 * by reflection. setItems replaces the backing list and appends a shared footer item when the load
 * listener reports more data. Scrolling within three positions of the end sets loadingMore and
 * calls onLoadMore, and the next setItems clears the flag. loadListener and loadingMore are shared
 * with the base view. A view type must be registered through registerViewHolder before an item of
 * that type is shown.
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.UiThreadExecutor;
import bili.LayoutIds;
import bili.ListItem;
import bili.StringRes;
import bili.ViewIds3;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于RecyclerView组件的可刷新列表视图
 */
public class SwipeRefreshRecyclerListView extends SwipeRefreshBaseView<RecyclerView> {
    /**
     * Backing list read by the adapter; only setItems changes it, and it may end with
     * loadMoreItem.
     */
    private List<ListItem> items = new ArrayList<>();
    /**
     * holderClasses and holderLayoutIds share the view type as key; registerViewHolder writes both
     * and onCreateViewHolder reads both for the same type.
     */
    private SparseArray<Class<? extends BaseRecyclerViewHolder>> holderClasses = new SparseArray<>();
    private SparseArray<Integer> holderLayoutIds = new SparseArray<>();

    private int loadingMoreLayoutId = LayoutIds.M4;
    /**
     * The footer uses Integer.MAX_VALUE as its view type, so a caller registering that same type
     * replaces the footer's holder and layout.
     */
    private int loadingMoreViewType = Integer.MAX_VALUE;

    private RecyclerListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * One footer instance is reused by every setItems call.
     */
    private LoadMoreFooterItem loadMoreItem = new LoadMoreFooterItem();
    
    private OnViewHolderCreatedListener viewHolderCreatedListener;

    public SwipeRefreshRecyclerListView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SwipeRefreshRecyclerListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SwipeRefreshRecyclerListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 判断当前列表是否已接近底部，结合SwipeRefreshBaseView使用 实现上拉加载功能
     * @return 返回真，则表示最后一个可见item距列表末尾已不足3项。为假则表示还可以继续滚动
     */
    private boolean isNearEnd() {
        boolean isEnd;
        // findLastVisibleItemPosition gives -1 when nothing is visible, so an empty list counts as
        // near the end (-1 + 3 >= 0).
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // The count includes the footer; with 20 entries, a last visible position of 17 gives 20
        // >= 20 (true) and 16 gives 19 (false).
        if (lastVisibleItemPosition + 3 >= items.size()) {
            isEnd = true;
        } else {
            isEnd = false;
        }
        System.out.println("lastVisibleItemPosition:" + lastVisibleItemPosition + " " + isEnd);
        return isEnd;
    }

    /**
     * Sets up the layout manager, adapter, scroll trigger and footer registration once, from every
     * constructor.
     */
    private void initViews() {
        final RecyclerView listView = getContentView();
        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);

        adapter = new RecyclerListAdapter();
        listView.setAdapter(adapter);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The load fires only when a listener exists, it reports more data and no load is
                // running.
                if (loadListener != null && loadListener.hasMore(SwipeRefreshRecyclerListView
                        .this) && !loadingMore) {
                    if (isNearEnd()) {
                        // The flag is set before onLoadMore so further scroll events don't fire it
                        // again until setItems clears it.
                        loadingMore = true;
                        loadListener.onLoadMore(SwipeRefreshRecyclerListView.this);
                    }
                }
            }
        });

        registerViewHolder(loadingMoreViewType, LoadingMoreViewHolder.class, loadingMoreLayoutId);
    }

    /**
     * 创建内部可刷新的RecyclerView视图
     */
    @Override
    protected RecyclerView createRefreshableView() {
        return new RecyclerView(getContext());
    }

    /**
     * Rebinds every row without any item-level change information.
     */
    public void notifyAdapterDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加一个RecyclerView.ViewHolder的具体实现 以及他的对应的布局id
     */
    public void registerViewHolder(int viewType, Class<? extends BaseRecyclerViewHolder> viewHolderClz, int layoutId) {
        holderClasses.put(viewType, viewHolderClz);
        holderLayoutIds.put(viewType, layoutId);
    }

    /**
     * The raw list is copied into a list of ListItem, so its elements must be ListItem for the
     * adapter to read their view types.
     */
    public void setItems(final List items) {
        // Clearing, refilling, appending the footer and notifying all run together in one runnable
        // passed to UiThreadExecutor.
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshRecyclerListView.this.items.clear();
                SwipeRefreshRecyclerListView.this.items.addAll(items);
                // The footer is added only when more data is reported, so a last page ends without
                // it.
                if (loadListener != null && loadListener.hasMore(SwipeRefreshRecyclerListView.this)) {
                    SwipeRefreshRecyclerListView.this.items.add(loadMoreItem);
                }
                // Clearing the flag lets the next near-end scroll trigger another load.
                loadingMore = false;
                adapter.notifyDataSetChanged();

                // Because of the footer, an empty input still shows content when hasMore is true;
                // the page message shows only for an empty input with no more data.
                if (SwipeRefreshRecyclerListView.this.items == null || SwipeRefreshRecyclerListView
                        .this.items.isEmpty()) {
                    showPageMessage();
                } else {
                    showPageContent();
                }
            }
        });
    }

    /**
     * 设置自定义的回调监听器，以方便在ViewHolder创建时做一些额外初始化操作
     */
    public void setViewHolderCreatedListener(OnViewHolderCreatedListener
                                                     viewHolderCreatedListener) {
        this.viewHolderCreatedListener = viewHolderCreatedListener;
    }

    /**
     * 设置加载更多监听器，由调用者定义加载更多的触发条件
     */
    @Override
    public void setLoadListener(RefreshLoadListener listener) {
        this.loadListener = listener;
    }

    /**
     * 加载更多的布局Item
     */
    public class LoadMoreFooterItem extends ListItem {
        /**
         * The label string is read once, when loadMoreItem is built along with this view.
         */
        private String label = getContext().getString(StringRes.q0);

        @Override
        public int getViewType() {
            return loadingMoreViewType;
        }
    }

    private class RecyclerListAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
        /**
         * Gives null for out-of-range positions instead of throwing.
         */
        private ListItem getItem(int pos) {
            ListItem item = null;
            if (items != null && pos >= 0 && pos < items.size()) {
                item = items.get(pos);
            }
            return item;
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
            holder.convertView(position, getItem(position));
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // A null item maps to view type 0.
            int type = 0;
            ListItem item = getItem(position);
            if (item != null) {
                type = item.getViewType();
            }
            return type;
        }

        @NonNull
        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both lookups use the same view type, so the type must have been registered
            // beforehand.
            Class<? extends BaseRecyclerViewHolder> viewHolderClass = holderClasses.get(viewType);
            Integer layoutId = holderLayoutIds.get(viewType);
            View view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            BaseRecyclerViewHolder viewHolder = null;
            try {
                // The holder class needs a constructor taking a single View; any reflection
                // failure is printed and leaves viewHolder null.
                Constructor<? extends BaseRecyclerViewHolder> constructor = viewHolderClass
                        .getDeclaredConstructor(View.class);
                viewHolder = constructor.newInstance(view);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The fallback is an empty, zero-height TextView holder, so the row takes no space.
            if (viewHolder == null) {
                TextView tmpView = new TextView(getContext());
                tmpView.setText("");
                tmpView.setHeight(0);
                viewHolder = new  BaseRecyclerViewHolder.SimpleRecyclerViewHolder(tmpView);
            }

            // The listener sees real and fallback holders alike, before any data is bound.
            if (viewHolderCreatedListener != null) {
                viewHolderCreatedListener.onViewHolderCreated(viewType, viewHolder);
            }
            return viewHolder;
        }
    }

    private static class LoadingMoreViewHolder extends BaseRecyclerViewHolder<ListItem> {
        public LoadingMoreViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void convertView(int position, ListItem data) {
            super.convertView(position, data);
            TextView label = (TextView) itemView.findViewById(ViewIds3.k7);
            // The cast holds because this holder is created only for the footer's view type, whose
            // item is loadMoreItem.
            label.setText(((LoadMoreFooterItem) data).label);
        }
    }

    /**
     * 在ViewHolder实例对象被create之后做一些额外的初始化操作
     */
    public interface OnViewHolderCreatedListener {
        /**
         * viewHolder实例已被创建，但尚未和数据进行绑定，可在这里对viewHolder做一些额外的初始化操作
         * @param contentViewType   当前创建的ViewHolder对应的类型
         * @param viewHolder    ViewHolder的实例对象
         */
        void onViewHolderCreated(int contentViewType, BaseRecyclerViewHolder viewHolder);
    }
}
