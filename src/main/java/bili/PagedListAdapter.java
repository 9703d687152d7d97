/*
 * Base for list adapters that load data page by page. It holds the item list and paging fields,
 * and leaves request creation, parsing, response handling, refresh and finishing to subclasses.
 * onStart, onResume and onPageChanged do nothing unless overridden.
 */
package bili;

import android.content.Context;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class PagedListAdapter<T> extends BaseAdapter {
    /**
     * Starts empty and is never null; addItems and clearItems change it in place.
     */
    protected List<T> items = new ArrayList<>();
    public int pageIndex;
    public int pageSize;
    public boolean hasMore = false;
    public int totalCount;
    public boolean isRefreshing = false;
    public long lastLoadTime;
    protected Context context;
    private boolean loading;

    public PagedListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends in order without removing duplicates; a null list makes addAll throw
     * NullPointerException.
     */
    public void addItems(List<T> list) {
        this.items.addAll(list);
    }

    public void clearItems() {
        items.clear();
    }

    public abstract LegacyNetScene createRequest();

    public abstract void loadFirstPage();
    public abstract void refresh();

    public abstract List<T> parseItems(JSONObject data);

    public void onStart() {};
    public void onResume() {}

    public abstract boolean handleResponse(List<T> items, JSONObject data);

    public abstract void onFinish();
    

    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
        }
    }

    public void onPageChanged(int lastPage, int currentPage) {}
}
