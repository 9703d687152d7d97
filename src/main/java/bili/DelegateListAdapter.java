package bili;

import android.content.Context;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over the home page's mixed items (RoleCardItem cards and HomePagePlayGameInfo
 * entries). The view type of a row is the item's own type; the rows themselves come from the
 * ItemViewProvider added last.
 */
public abstract class DelegateListAdapter extends BaseAdapter {
    /** Item types run below this (RoleCardItem.type and HomePagePlayGameInfo.itemType). */
    private static final int VIEW_TYPE_COUNT = 64;

    protected Context context;
    protected ItemViewProvider viewProvider;
    private final List<ItemViewProvider> providers = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();

    public DelegateListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The provider added last builds the rows; earlier ones are kept so that release reaches them.
     */
    public void addAdapter(ItemViewProvider provider) {
        providers.add(provider);
        viewProvider = provider;
        notifyDataSetChanged();
    }

    public void setItems(List<Object> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void release() {
        for (ItemViewProvider provider : providers) {
            provider.release();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A RoleCardItem row has its type, a play-game row its itemType; anything else is type 0.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof RoleCardItem) {
            return ((RoleCardItem) item).type;
        }
        if (item instanceof HomePagePlayGameInfo) {
            return ((HomePagePlayGameInfo) item).itemType;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
}
