package bili;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of a BaseListAdapter: names its layout; its @BindView fields are bound to the views of the
 * inflated row. A holder made for a parent list inflates its row into that parent at once.
 */
public abstract class ItemViewHolder {
    View itemView;

    public ItemViewHolder() {
    }

    public ItemViewHolder(ViewGroup parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    public abstract int getLayoutId();
}
