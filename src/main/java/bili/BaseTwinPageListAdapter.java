/*
 * Holds shared state and list plumbing for a paged BaseAdapter, and leaves success checks,
 * parsing, request creation and reload to subclasses. Subclasses and callers set the paging flags
 * directly, since they are public fields. Only clearItems calls notifyDataSetChanged, so after
 * appendItems or prependItems the caller must notify the view itself.
 */
package bili;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseTwinPageListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items = new ArrayList();
    public boolean loading = false;
    public int page = 0;
    public boolean hasMore = false;
    public boolean refreshing = false;
    /**
     * A value of -1 means no row is selected.
     */
    public int selectedIndex = -1;
    /**
     * The default listener does nothing, so clicks are ignored until setClickListener replaces it.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    public abstract void clearState();

    public abstract boolean isSuccess(JSONObject response);

    public abstract boolean hasNextPage(JSONObject response);

    public abstract void onDataLoaded();

    public abstract List<T> parseItems(JSONObject response);

    public abstract List<T> parseMoreItems(JSONObject response);

    public abstract LegacyNetScene createListRequest();

    public abstract LegacyNetScene createMoreRequest();

    public abstract void reload();

    public abstract void onResponse(JSONObject response, Object userData);

    protected BaseTwinPageListAdapter(Context context) {
        this.context = context;
    }

    public void appendItems(List<T> list) {
        this.items.addAll(list);
    }

    public void prependItems(List<T> list) {
        // Inserting at index 0 puts the whole batch ahead of the existing items and keeps the
        // batch's own order.
        this.items.addAll(0, list);
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }
}
