/*
 * Supplies the count, item lookup and id parts of a list adapter over a List, and leaves view
 * creation to subclasses.
 */
package bili;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<>();
        
    protected Context context;
    
    public ItemListAdapter(Context context) {
        this.context = context;
    }
    
    public ItemListAdapter(Context context, List<T> items) {
        this.context = context;
        // The given list is stored by reference, so later changes to it show through this adapter.
        this.items = items;
    }
    
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
