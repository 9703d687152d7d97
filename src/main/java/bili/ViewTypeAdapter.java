/*
 * List adapter whose items pick their own layout and view type and bind themselves to the view
 * holder. The number of view types is fixed at construction. A null item maps to layout -1 and
 * view type -1.
 */
package bili;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ViewTypeAdapter<T extends BindableItem> extends HolderListAdapter<T> {
    protected final int viewTypeCount;

    public ViewTypeAdapter(Context context, int viewTypeCount) {
        this(context, new ArrayList(), viewTypeCount);
    }

    public ViewTypeAdapter(Context context, List<T> list, int i) {
        // Passes 0 as the layout id to the parent; actual layouts come per position from
        // getLayoutId.
        super(context, list, 0);
        this.viewTypeCount = i;
    }

    @Override
    protected int getLayoutId(int i) {
        if (getItem(i) == null) {
            return -1;
        }
        return ((BindableItem) getItem(i)).getLayoutResId();
    }

    @Override
    public int getItemViewType(int i) {
        if (getItem(i) == null) {
            return -1;
        }
        return ((BindableItem) getItem(i)).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        return this.viewTypeCount;
    }

    @Override
    public void convert(ConvertViewHolder viewHolder2, T t, int i, int i2, boolean z) {
        // Binding is delegated entirely to the item, which receives both position arguments and
        // the flag unchanged.
        t.bindView(viewHolder2, i, i2, z);
    }
}
