/*
 * Drives a RecyclerView whose rows are built by pluggable ItemHolder subclasses chosen per view
 * type. getItemViewType asks each item that implements ViewTypeProvider for its type.
 * onCreateViewHolder looks that type up in the registry filled by registerViewType, creates the
 * holder reflectively, gives it the context, fragment manager, adapter, parent and listener, and
 * runs its init hooks. The holder must set a view, and that wraps it in a StubViewHolder.
 * RecyclerView's bind, attach, detach and recycle events then reach the holder through the
 * StubViewHolder, and the holder passes click and lifecycle events on to optional listeners.
 */
package com.tencent.base.ui;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.AdapterLogTag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持ViewType的Adapter基类
 */
public class BaseViewTypeAdapter2<T> extends RecyclerView.Adapter {

    static final String TAG = AdapterLogTag.class.getSimpleName();
    private final Context context;
    /**
     * Maps each view type to a holder class; a type with no entry falls back to EmptyItemHolder.
     */
    private final SparseArray<Class<? extends ItemHolder>> holderTypes = new SparseArray<>();
    /**
     * Starts empty so getItemCount is 0 before any data. A list passed to the constructor replaces
     * it by reference, so the adapter reads later changes made to that list.
     */
    protected List<T> items = new ArrayList<>();
    private FragmentManager fragmentManager;
    private ItemClickListener<T> clickListener;
    private ItemLongClickListener<T> longClickListener;
    private ItemListener<T> itemListener;
    private int defaultState = 0;
    private boolean hasPendingState = false;

    private boolean notifyEnabled = false;

    public BaseViewTypeAdapter2(Context context) {
        this(context, null, null);
    }

    public BaseViewTypeAdapter2(Context context, List<T> items) {
        this(context, null, items);
    }

    /**
     * A null items list keeps the initial empty ArrayList; fragmentManager may be null and is
     * handed to each created holder.
     */
    public BaseViewTypeAdapter2(Context context, FragmentManager fragmentManager, List<T> items) {
        this.context = context;
        if (items != null) {
            this.items = items;
        }
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns null for a position at or past the end, so bind and getItemViewType see a null item
     * instead of failing on a stale index.
     */
    protected T getItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        if (item != null && item instanceof ViewTypeProvider) {
            return ((ViewTypeProvider) item).getViewType();
        }
        return 0;
    }

    /**
     * Must run before RecyclerView asks for a holder of this type, and registering the same type
     * again replaces the class. The class is created with Class.newInstance, so it needs an
     * accessible no-argument constructor.
     */
    public void registerViewType(int viewType, Class<? extends ItemHolder> holderClass) {
        this.holderTypes.put(viewType, holderClass);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StubViewHolder) {
            ItemHolder viewHolder = ((StubViewHolder) holder).holder;
            if (viewHolder != null) {
                viewHolder.bind(position, getItem(position));
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof StubViewHolder) {
            ((StubViewHolder) holder).holder.onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof StubViewHolder) {
            ((StubViewHolder) holder).holder.onDetached();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof StubViewHolder) {
            ((StubViewHolder) holder).holder.onRecycled();
        }
    }

    @Override
    public final BaseViewTypeAdapter2.StubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e(TAG, "onCreateViewHolder:" + viewType);
        // An unregistered type gets a 1-pixel-wide, zero-height placeholder row rather than an
        // exception.
        Class<? extends ItemHolder> holderType = holderTypes.get(viewType);
        if (holderType == null) {
            holderType = EmptyItemHolder.class;
        }
        ItemHolder holder;
        try {
            // A missing constructor, or an exception thrown by it, surfaces as a RuntimeException.
            holder = holderType.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        onHolderCreated(holder);
        holder.context = context;
        holder.fragmentManager = fragmentManager;
        holder.adapter = this;
        holder.parent = parent;
        holder.setListener(itemListener);
        holder.onPreInit();
        holder.onInit();
        wrapListeners(holder);
        holder.onViewCreated();
        if (holder.viewHolder == null) {
            throw new RuntimeException("You should call setContentView in onViewHolderCreate method");
        }
        return holder.viewHolder;
    }

    /**
     * Hook for subclasses. It runs before the holder's context, adapter, parent and listener are
     * set, so none of them are available yet.
     */
    protected void onHolderCreated(ItemHolder holder) {

    }

    /**
     * Puts the adapter-level listeners in front of the holder's own. If the adapter listener
     * returns true for a click, the holder's earlier listener is skipped; if it returns false, the
     * earlier one runs when present. The wrapper itself always returns false. Each kind is wrapped
     * only when the adapter has that listener.
     */
    protected void wrapListeners(ItemHolder holder) {
        final ItemClickListener old;
        if (clickListener != null) {
            old = holder.clickListener;
            holder.clickListener = new ItemClickListener<T>() {
                @Override
                public boolean onItemClick(int position, T item) {
                    if (!clickListener.onItemClick(position, item)) {
                        if (old != null) {
                            old.onItemClick(position, item);
                        }
                    }
                    return false;
                }
            };
        }
        final ItemLongClickListener oldLongListener;
        if (longClickListener != null) {
            oldLongListener = holder.longClickListener;
            holder.longClickListener = new ItemLongClickListener<T>() {
                @Override
                public boolean onItemLongClick(int position, T item) {
                    if (!longClickListener.onItemLongClick(position, item)) {
                        if (oldLongListener != null) {
                            oldLongListener.onItemLongClick(position, item);
                        }
                    }
                    return false;
                }
            };
        }
    }

    /**
     * Only holders created after this call receive the listener, because onCreateViewHolder copies
     * it into each holder.
     */
    public void setItemListener(ItemListener<T> listener) {
        this.itemListener = listener;
    }

    @Deprecated
    public interface ViewTypeProvider {
        int getViewType();
    }

    /**
     * Links RecyclerView's view holder to the ItemHolder that built it. Its private constructor
     * leaves creation to code inside the adapter class, which bindView does.
     */
    public static final class StubViewHolder<U> extends RecyclerView.ViewHolder {
        public final ItemHolder<U> holder;

        private StubViewHolder(View view, ItemHolder<U> holder) {
            super(view);
            this.holder = holder;
        }

    }

    /**
     * No-op ItemListener, so callers can override only the callbacks they need.
     */
    public static class EmptyItemListener<T> implements ItemListener<T> {

        @Override
        public void onInit(ItemHolder<T> holder) {

        }

        @Override
        public void onReady(ItemHolder<T> holder) {

        }

        @Override
        public void onBind(ItemHolder<T> holder, T item) {

        }

        @Override
        public void onViewReady(ItemHolder<T> holder, View view) {

        }

        @Override
        public void onItemClicked(ItemHolder<T> holder, T item) {

        }

        @Override
        public void onItemLongClicked(ItemHolder<T> holder, T item) {

        }

    }

    /**
     * Placeholder for unregistered view types: a blank View laid out 1 pixel wide and 0 high that
     * binds nothing.
     */
    public static final class EmptyItemHolder<T> extends ItemHolder<T> {
        @Override
        protected void onInit() {
            // super.onInit runs first so the listener's onInit and any scroll registration still
            // happen.
            super.onInit();
            View view = new View(getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(1, 0));
            setContentView2(view);
        }

        @Override
        public void onBind(int position, T item) {
        }
    }

    /**
     * Callbacks a holder sends. onInit comes from ItemHolder.onInit, onViewReady when the view is
     * set, onReady after init, onBind on each bind, and the click callbacks after the holder's own
     * handlers.
     */
    public interface ItemListener<T> {
        void onInit(ItemHolder<T> holder);

        void onReady(ItemHolder<T> holder);
        void onBind(ItemHolder<T> holder, T item);
        void onViewReady(ItemHolder<T> holder, View view);

        void onItemClicked(ItemHolder<T> holder, T item);

        void onItemLongClicked(ItemHolder<T> holder, T item);
    }

    /**
     * Returning true from the adapter-level listener keeps the holder's own listener from running;
     * see wrapListeners.
     */
    public interface ItemClickListener<U> {
        boolean onItemClick(int position, U item);
    }

    public interface ItemLongClickListener<U> {
        boolean onItemLongClick(int position, U item);
    }

    /**
     * Base for row holders. A subclass sets its view in onInit with inflateLayout or
     * setContentView2 and fills it in onBind; position and item hold the values from the last
     * bind.
     */
    public static abstract class ItemHolder<U> {
        private StubViewHolder<U> viewHolder;
        private Context context;
        private int position;
        private U item;
        private FragmentManager fragmentManager;
        private BaseViewTypeAdapter2 adapter;
        private ViewGroup parent;
        private ItemListener<U> listener;
        private ItemClickListener<U> clickListener;
        private ItemLongClickListener<U> longClickListener;
        /**
         * Free-form per-holder storage that lives as long as the holder, across rebinds.
         */
        public final Map<String, Object> extras = new HashMap<>();
        protected boolean attached = false;

        /**
         * Called from inflateLayout or setContentView2. The view is tagged with the holder so the
         * holder can be found from the view. The click handlers read position, item and the
         * listeners when a click happens, not when they are installed, so later binds and
         * wrapListeners affect them.
         */
        private void bindView(View view) {
            view.setTag(2131361844, this);
            viewHolder = new StubViewHolder<>(view, this);
            // Click order is the click listener, then the subclass's onItemClick, then the
            // ItemListener.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position, item);
                    }
                    onItemClick(position, item);
                    if (listener != null) {
                        listener.onItemClicked(ItemHolder.this, item);
                    }
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(position, item);
                    }
                    // Only the subclass's onItemLongClick decides the return value; true tells
                    // Android the long click was consumed, so no click follows it.
                    boolean result = onItemLongClick(position, item);
                    if (listener != null) {
                        listener.onItemLongClicked(ItemHolder.this, item);
                    }
                    return result;
                }
            });
            if (listener != null) {
                listener.onViewReady(this, viewHolder.itemView);
            }
        }

        /**
         * position and item are stored before the hooks run, so onBind and any click during the
         * hooks see the new values. Both onBind and the older onBindItem (with recycled false) are
         * called.
         */
        private void bind(int position, U item) {
            this.position = position;
            this.item = item;
            onBind(position, item);
            onBindItem(position, item, false);
            if (listener != null) {
                listener.onBind(this, item);
            }
        }

        protected void onBind(int position, U item) {
        }

        public void inflateLayout(int layoutResid) {
            // Inflated against parent without attaching, so the parent's layout params apply while
            // RecyclerView adds the view itself.
            View v = LayoutInflater.from(getContext()).inflate(layoutResid, parent, false);
            bindView(v);
        }

        @Deprecated
        protected void onBindItem(int position, U item, boolean recycled) {

        }

        public void setContentView2(View view) {
            bindView(view);
        }

        public void setListener(ItemListener<U> listener) {
            this.listener = listener;
        }

        /**
         * Returns null until a content view is set; the result type is inferred where it is
         * called.
         */
        public <T extends View> T findViewById(int id) {
            if (viewHolder != null) {
                return viewHolder.itemView.findViewById(id);
            }
            return null;
        }

        public final Context getContext() {
            return context;
        }

        public View getItemView() {
            if (viewHolder != null) {
                return viewHolder.itemView;
            }
            return null;
        }

        protected void onAttached() {
            this.attached = true;
        }

        /**
         * Subclasses that override this must call super to keep the listener callback and the
         * scroll registration; the adapter has already set parent at this point.
         */
        protected void onInit() {
            if (listener != null) {
                listener.onInit(this);
            }
            // Scroll callbacks are registered only when a subclass returns true from
            // isScrollListening and the parent is a RecyclerView; each created holder adds its own
            // listener.
            if (isScrollListening() && this.parent instanceof RecyclerView) {
                ((RecyclerView) this.parent).addOnScrollListener(new WeakScrollListener(this));
            }
        }

        protected boolean isScrollListening() {
            return false;
        }

        protected void onDetached() {
            this.attached = false;
        }

        protected void onScrollStateChanged2(RecyclerView recyclerView, int newState) {
        }

        /**
         * Receives only the vertical delta; WeakScrollListener drops dx.
         */
        protected void onScrolled2(int dy, RecyclerView recyclerView) {
        }

        protected void onViewCreated() {
            if (listener != null) {
                listener.onReady(this);
            }
        }

        protected void onPreInit() {

        }

        protected void onItemClick(int position, U item) {

        }

        protected boolean onItemLongClick(int position, U item) {
            return false;
        }

        public void onRecycled() {
        }

        /**
         * Holds the holder through a WeakReference so the RecyclerView's listener list does not
         * keep it reachable. Once cleared, the listener removes itself on its next callback.
         */
        private static class WeakScrollListener extends RecyclerView.OnScrollListener {
            private WeakReference<ItemHolder> holderRef;

            WeakScrollListener(ItemHolder holder) {
                holderRef = new WeakReference<>(holder);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ItemHolder holder = holderRef.get();
                if (holder != null) {
                    holder.onScrollStateChanged2(recyclerView, newState);
                } else {
                    recyclerView.removeOnScrollListener(this);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ItemHolder holder = holderRef.get();
                if (holder != null) {
                    holder.onScrolled2(dy, recyclerView);
                } else {
                    recyclerView.removeOnScrollListener(this);
                }
            }
        }
    }
}
