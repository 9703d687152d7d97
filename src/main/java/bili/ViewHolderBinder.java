/*
 * Base for binding one layout to a holder: subclasses implement onBind, and this class supplies
 * inflation, tagging and re-binding. createView inflates the layout and can bind it again, and
 * bindView attaches a holder to any given view. refresh calls onBeforeRefresh, then re-binds the
 * last view passed to bindView.
 */
package bili;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewHolderBinder {
    protected final Activity activity;
    protected final int layoutId;
    protected View view;


    public ViewHolderBinder(Activity activity, int layoutId) {
        this.activity = activity;
        this.layoutId = layoutId;

    }

    protected abstract void onBind(TaggedViewHolder holder, boolean refresh);

    /**
     * 交给外部ViewHolder和跟布局关联
     */
    public void bindView(View view) {
        this.view = view;
        if (view != null) {
            if (!TaggedViewHolder.hasHolder(view, IdRes3.view_holder_tag)) {
                TaggedViewHolder.bind(view, 0, IdRes3.view_holder_tag);
            }
            TaggedViewHolder holder = TaggedViewHolder.find(view, IdRes3.view_holder_tag);
            if (holder != null) {
                onBind(holder, true);
            }
        }
    }



    public Activity getActivity() {
        return activity;
    }

    /**
     * 创建一个新的布局并且和ViewHolder3绑定
     *
     * @param bind   是否进行绑定操作
     */
    public View createView(ViewGroup parent, boolean bind) {
        // createOrUpdateView already calls onBind with refresh false on the new view. Passing bind
        // true runs onBind a second time with refresh true and records the view for refresh.
        View v = createOrUpdateView(null, parent);
        if (bind) {
            bindView(v);
        }
        return v;
    }

    protected View createOrUpdateView(View convertView, ViewGroup parent) {
        TaggedViewHolder holder = TaggedViewHolder.get(activity, convertView, parent, layoutId, 0, IdRes3.view_holder_tag);
        if (holder != null) {
            onBind(holder, convertView != null);
            return holder.getView();
        }
        return null;
    }

    public void refresh() {
        onBeforeRefresh();
        bindView(this.view);
    }

    protected void onBeforeRefresh(){}
}
