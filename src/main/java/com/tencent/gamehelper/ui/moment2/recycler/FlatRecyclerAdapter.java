/*
 * Base RecyclerView adapter over a flat item list, with an optional header view fixed at position
 * 0. The header gets view type -1000, is created from headerView and never bound. Every other
 * position is shifted down by one before it reaches getItemKind, createItem and bindItem, so
 * subclasses index items without the header. Paging state (lastId, loadedCount, cursor, loading)
 * lives here, and reset or resetCursor clears it.
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class FlatRecyclerAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K>{

    protected Activity activity;
    protected RecyclerView recyclerView;
    protected List<T> items = new ArrayList<>();
    protected long lastId;
    protected boolean loading = false;
    protected int loadedCount;
    protected String cursor = "";
    private View headerView;

    protected FlatRecyclerAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    public Long getLastId() {
        return lastId;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Takes an item index and adds one when a header is shown, so item 2 is looked up at adapter
     * position 3. The layout manager must be a LinearLayoutManager for the cast.
     */
    public View findViewAt(int pos) {
        LinearLayoutManager recentLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (headerView != null) {
            pos = pos + 1;
        }
        return recentLayoutManager.findViewByPosition(pos);
    }

    public void onResume() {

    }

    /**
     * Clears the items, with a notify, as well as the paging state; resetCursor below keeps the
     * items and the loading flag.
     */
    public void reset() {
        clearItems();
        lastId = 0L;
        loading = false;
        loadedCount = 0;
        cursor = "";
    }

    public void resetCursor() {
        lastId = 0L;
        loadedCount = 0;
        cursor = "";
    }

    public void removeHeader() {
        if (headerView != null) {
            notifyDataSetChanged();
            headerView = null;
        }
    }

    public void setHeaderView(View header) {
        this.headerView = header;
        notifyDataSetChanged();
    }

    public void onRangeChanged(int from, int to) {

    }

    public abstract void refresh();

    public abstract void load();

    public abstract LegacyNetScene createRequest();

    public abstract List<T> parseList(JSONObject jsonObject, boolean isFirstPage);

    public void onResponse(JSONObject jsonObject, Object userData) {

    }

    public abstract boolean fillItems(List<T> items, JSONObject jsonObject);

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public abstract void finishLoad();

    public void onItemsChanged(List<T> items) {

    }

    /**
     * A null list appends nothing but still triggers notifyDataSetChanged.
     */
    public void appendItems(List<T> items) {
        int oldCount = this.items.size();
        int newCount = 0;
        if (items != null) {
            newCount = items.size();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds the new order by adding the current items to the end of the passed list, so the
     * caller's list changes too. No notify is sent here.
     */
    public void prependItems(List<T> items) {
        if (items != null) {
            items.addAll(this.items);
            List<T> newItems = new ArrayList<T>();
            newItems.addAll(items);
            this.items = newItems;
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * The header counts as one extra row, so 5 items plus a header gives 6.
     */
    @Override
    public int getItemCount() {
        if (headerView == null) {
            return items.size();
        }
        return items.size() + 1;
    }

    public abstract int getItemKind(int pos);

    @Override
    public final int getItemViewType(int pos) {
        if (headerView != null && pos == 0) {
            return -1000;
        }
        if (headerView != null) {
            pos = pos - 1;
        }
        return getItemKind(pos);
    }

    public void clearItems() {
        int oldCount = this.items.size();
        this.items.clear();
        notifyDataSetChanged();
    }

    protected boolean hasHeader() {
        return false;
    }

    public void onPause() {

    }

    public void onAttach(RecyclerView rv) {

    }

    /**
     * Header rows are skipped. Other rows are bound with the header offset removed, so position 1
     * with a header binds item 0.
     */
    @Override
    public final void onBindViewHolder(K holder, int position) {
        if (getItemViewType(position) == -1000) {
            return;
        }
        int correctPosition = headerView == null ? position : position - 1;
        bindItem(holder, correctPosition);
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    /**
     * Inner holder that only wraps the header view.
     */
    public class Holder extends  RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }

    }

    public abstract K createItem(ViewGroup parent, int viewType);

    public abstract void bindItem(K holder, int position);

    @Override
    public final K onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder reaches the caller through an unchecked cast to K.
        if (viewType == -1000) {
            return (K)new Holder(headerView);
        } else {
            return createItem(parent, viewType);
        }
    }

}
