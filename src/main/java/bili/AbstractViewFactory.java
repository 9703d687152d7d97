/*
 * Base for factories that inflate one layout through ConvertViewHolder, let subclasses fill the
 * views in bind, and keep the views they hand out so they can all be bound again. inflate builds
 * each view through createHolderView and tracks it when asked. refresh runs the onRefresh hook,
 * then binds each tracked view that is still alive again, with updateOnly true.
 */
package bili;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class AbstractViewFactory {

    protected final Context context;
    protected final int layoutId;
    /**
     * Holds weak references to attached views, so views no longer used elsewhere can be collected.
     */
    protected Set<View> attachedViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public AbstractViewFactory(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * Null is ignored, and a view added twice keeps one entry; skipRefresh lets a caller avoid
     * binding a view it has just bound.
     */
    protected void track(View view, boolean skipRefresh) {
        if (view != null) {
            attachedViews.add(view);
            if (!skipRefresh)
                refreshView(view);
        }
    }

    /**
     * A tracked view that has no holder gets one attached under view_holder_tag first, so it can
     * still be bound.
     */
    protected void refreshView(View view) {
        int tag = IdRes3.view_holder_tag;
        if (!ConvertViewHolder.hasHolder(view, tag)) {
            ConvertViewHolder.attachHolder(view, 0, tag);
        }
        ConvertViewHolder holder = ConvertViewHolder.getHolder(view, tag);
        if (holder != null) {
            bindHolder(holder, true, 0);
        }
    }

    protected void bindHolder(ConvertViewHolder holder, boolean updateOnly, int viewType) {
        System.currentTimeMillis();
        bind(holder, updateOnly);
    }

    protected void onRefresh() {

    }

    public Context getContext() {
        return context;
    }

    public View inflate(ViewGroup parent, boolean attach) {
        return inflate(parent, attach, layoutId);
    }

    public View inflate(ViewGroup parent, boolean attach, int layoutId) {
        View view = createHolderView(null, parent, layoutId);
        if (attach) {
            track(view, true);
        }
        return view;
    }

    /**
     * updateOnly is true only when a convertView is reused, so inflate's null convertView gives a
     * full bind. Null comes back when no holder is created.
     */
    protected View createHolderView(View convertView, ViewGroup parent, int layoutId) {
        System.currentTimeMillis();
        ConvertViewHolder holder = ConvertViewHolder.create(context, convertView, parent, layoutId, 0, IdRes3.view_holder_tag);
        if (holder != null) {
            bindHolder(holder, convertView != null, layoutId);
            return holder.getItemView();
        }
        return null;
    }

    protected abstract void bind(ConvertViewHolder holder, boolean updateOnly);

    public void refresh() {
        onRefresh();
        for (View view : attachedViews) {
            refreshView(view);
        }
    }

}
