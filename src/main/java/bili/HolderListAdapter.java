package bili;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one list of items whose rows are bound through a ConvertViewHolder kept on the
 * row view. Subclasses bind in convert; the row's checked state in its list view is passed as
 * selected.
 */
public abstract class HolderListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected List<T> data;
    private final int layoutId;

    public HolderListAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data != null ? data : new ArrayList<T>();
        this.layoutId = layoutId;
    }

    public abstract void convert(ConvertViewHolder holder, T item, int position, int viewType, boolean selected);

    public void setData(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * The row layout of a position; one layout for all rows unless a subclass says otherwise.
     */
    protected int getLayoutId(int position) {
        return layoutId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConvertViewHolder holder = ConvertViewHolder.obtain(context, convertView, parent, getLayoutId(position), position, ViewIds.view_holder_tag);
        if (holder == null) {
            return convertView != null ? convertView : new View(context);
        }
        boolean selected = parent instanceof AbsListView && ((AbsListView) parent).isItemChecked(position);
        convert(holder, getItem(position), position, getItemViewType(position), selected);
        return holder.getConvertView();
    }
}
