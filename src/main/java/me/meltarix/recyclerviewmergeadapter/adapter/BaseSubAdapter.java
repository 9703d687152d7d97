/*
 * Base RecyclerView adapter whose holder creation depends on a State value. In Normal it returns
 * preset header or footer holders for their reserved view types and otherwise asks the subclass
 * for item holders. In Loading it returns the loading holder, and in Empty the header or empty
 * holder. Preset holders and reserved view-type numbers live in a Holders object passed to the
 * constructor. Counting, view types and binding all read the items list, and binding hands each
 * SkinItem to the holder's convertView.
 */
package me.meltarix.recyclerviewmergeadapter.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bili.SkinItem;

import com.tencent.gamehelper.view.swiperefresh.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSubAdapter<T extends SkinItem> extends RecyclerView.Adapter {

    private List<SkinItem> items = new ArrayList<>();
    /**
     * When false, getItemCount reports 0 regardless of the items held.
     */
    public boolean enabled = true;
    /**
     * Starts as Normal and selects the branch taken in onCreateViewHolder.
     */
    private State state = State.Normal;
    /**
     * Dereferenced in every state of onCreateViewHolder, so a null Holders passed to the
     * constructor ends in a NullPointerException there.
     */
    protected Holders extraHolders;

    /**
     * SkinItem that only reports a fixed view type, used here to hold the reserved numbers.
     */
    public static class FixedViewType extends SkinItem {
        private int viewType;

        public FixedViewType(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public int getViewType() {
            return viewType;
        }
    }

    public static class Holders {
        private Holders() {}

        public static final Holders create() {
            return new Holders();
        }

        private BaseRecyclerViewHolder headerViewHolder;
        private BaseRecyclerViewHolder footerViewHolder;
        private BaseRecyclerViewHolder loadingViewHolder;
        private BaseRecyclerViewHolder emptyViewHolder;
        /**
         * Reserved numbers: in Normal, a subclass item type equal to 1000000 or 1000001 would be
         * routed to the header or footer holder instead of createItemViewHolder.
         */
        private FixedViewType headerViewType = new FixedViewType(1000000);
        private FixedViewType footerViewType = new FixedViewType(1000001);
        private FixedViewType loadingViewType = new FixedViewType(1000002);
        private FixedViewType emptyViewType = new FixedViewType(1000003);
        /**
         * When false, Empty state never returns the empty holder.
         */
        private boolean emptyEnabled = true;
    }

    public BaseSubAdapter(Holders holders) {
        Holders.create();
        extraHolders = holders;
    }

    public abstract BaseRecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public final BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder viewHolder = null;
        switch (state) {
            case Normal: {
                if (viewType == extraHolders.headerViewType.viewType) {
                    if (extraHolders.headerViewHolder == null) {
                        // A missing preset holder fails fast with a RuntimeException rather than
                        // returning null.
                        throw new RuntimeException("没有设置headerViewHolder， 先setHeaderViewHolder()");
                    }
                    viewHolder = extraHolders.headerViewHolder;
                } else if (viewType == extraHolders.footerViewType.viewType) {
                    if (extraHolders.footerViewHolder == null) {
                        throw new RuntimeException("没有设置footerViewHolder， 先setFooterViewHolder()");
                    }
                    viewHolder = extraHolders.footerViewHolder;
                } else {
                    viewHolder = createItemViewHolder(parent, viewType);
                }
                break;
            }
            case Loading: {
                if (extraHolders.loadingViewHolder == null) {
                    throw new RuntimeException("没有设置loadingViewHolder， 先setLoadingViewHolder()");
                }
                viewHolder = extraHolders.loadingViewHolder;
                break;
            }
            // In Empty, any other view type, or the empty type with emptyEnabled false or no empty
            // holder set, leaves viewHolder null and null is returned.
            case Empty: {
                if (viewType == extraHolders.headerViewType.viewType) {
                    if (extraHolders.headerViewHolder == null) {
                        throw new RuntimeException("没有设置headerViewHolder， 先setHeaderViewHolder()");
                    }
                    viewHolder = extraHolders.headerViewHolder;
                }
                if (viewType == extraHolders.emptyViewType.viewType && extraHolders.emptyEnabled) {
                    if (extraHolders.emptyViewHolder != null) {
                        viewHolder = extraHolders.emptyViewHolder;
                    }
                }
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public final int getItemCount() {
        return enabled && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // Empty list or out-of-range position falls back to 1000003, the empty view type; with 3
        // items, position 5 yields 1000003.
        return !items.isEmpty() && position >= 0 && position < items.size() ? items.get(position).getViewType() : 1000003;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions outside items are ignored, and holders that are not BaseRecyclerViewHolder are
        // not bound.
        if (position < 0 || position >= items.size()) {
            return;
        }
        SkinItem item = items.get(position);
        if (holder instanceof BaseRecyclerViewHolder) {
            ((BaseRecyclerViewHolder) holder).convertView(position, item);
        }
    }

    public enum State {
        Loading,
        Empty,
        Normal
    }
}
