/*
 * Hosts a vertical RecyclerView inside the swipe-refresh frame and fires load-more as the user
 * scrolls close to the end. The base constructor builds the RecyclerView through
 * createRefreshableView. initViews then attaches a LinearLayoutManager and a merge adapter. A
 * scroll listener asks for more only when the load listener reports hasMore, no load is running
 * and isNearBottom holds. It sets the shared loadingMore flag first, so later scroll events wait
 * until that flag is cleared. LoadingMoreAdapter offers a single footer row showing the loading
 * text.
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.LayoutIds;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.gamehelper.ui.moment2.FeedRecyclerAdapter;

import me.meltarix.recyclerviewmergeadapter.adapter.RecyclerViewMergeAdapter;

public class SectionSwipeRefreshRecyclerView extends SwipeRefreshBaseView<RecyclerView> {

    private SimpleRecyclerViewAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LoadingMoreAdapter loadingMoreAdapter;
    private ItemViewCreatedListener itemCreatedListener;
    /**
     * Initialized after the base constructor returns, so getContext() is usable here. It is read
     * each time a LoadingMoreViewItem is built.
     */
    private String loadingText = getContext().getString(StringRes.loading_more);

    public SectionSwipeRefreshRecyclerView(@NonNull Context context) {
        super(context);
        // initViews runs after super returns, when getContentView already holds the RecyclerView
        // made by createRefreshableView.
        initViews();
    }

    public SectionSwipeRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SectionSwipeRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public class LoadingMoreViewItem extends RecyclerView.ViewHolder {
        public LoadingMoreViewItem(View itemView) {
            super(itemView);
            TextView tv = itemView.findViewById(ViewIds3.loading_text);
            tv.setText(loadingText);
        }
    }

    private class LoadingMoreAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The footer layout is inflated without attaching it, so RecyclerView adds it to
            // parent itself.
            return new LoadingMoreViewItem(LayoutInflater.from(getContext()).inflate(LayoutIds.pullrefresh_footer_view, parent, false));
        }

        @Override
        public int getItemCount() {
            // Always exactly one row, independent of any data.
            return 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        }
    }

    public class SimpleRecyclerViewAdapter extends RecyclerViewMergeAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The merge adapter builds the holder from the section that owns viewType. The
            // listener sees it before the null check below, so it may receive null.
            RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
            if (itemCreatedListener != null) {
                itemCreatedListener.onItemViewCreated(viewType, holder);
            }
            // A null holder is replaced by one wrapping an empty GONE view, so RecyclerView still
            // gets a holder and the row takes no visible space.
            if (holder == null) {
                View view = new View(parent.getContext());
                view.setVisibility(View.GONE);
                holder = new FeedRecyclerAdapter.ViewHolder(view);
            }
            return holder;
        }
    }

    public interface ItemViewCreatedListener{
        public void onItemViewCreated(int viewType, RecyclerView.ViewHolder holder);
    }

    @Override
    protected RecyclerView createRefreshableView() {
        return new RecyclerView(getContext());
    }

    private void initViews() {
        RecyclerView recyclerView = getContentView();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SimpleRecyclerViewAdapter();
        loadingMoreAdapter = new LoadingMoreAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (loadListener != null
                        && loadListener.hasMore(SectionSwipeRefreshRecyclerView.this)
                        && !loadingMore
                        && isNearBottom()) {
                    // Set before onLoadMore so later onScrolled calls skip this block until
                    // setRefreshing(false) in the base view resets the flag.
                    loadingMore = true;
                    loadListener.onLoadMore(SectionSwipeRefreshRecyclerView.this);
                }
            }
        });
    }

    //判断是否接近底部，从而加载更多
    private boolean isNearBottom() {
        // The view counts as near bottom when the last visible position is within three of the
        // item count. With 20 items, position 17 gives 20 >= 20 and loads, while 16 gives 19 and
        // does not. With nothing visible the layout manager returns -1, so an empty adapter counts
        // as near bottom.
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        boolean nearBottom = lastVisibleItemPosition + 3 >= adapter.getItemCount();
        System.out.println("lastVisibleItemPosition:"+lastVisibleItemPosition+" "+nearBottom);
        return lastVisibleItemPosition + 3 >= adapter.getItemCount();
    }
}
