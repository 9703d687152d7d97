package bili;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.feed.BasicPageListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter of a BasicPageListView: it builds the request for the next page, parses a page into
 * items, tells whether a page is the last one and shows a footer row while more pages follow.
 */
public abstract class ListAdapterBase<T> extends BaseAdapter {
    protected Context context;
    protected ContextWrapper contextWrapper;
    protected List<T> items = new ArrayList<>();
    private BasicPageListView listView;

    public ListAdapterBase(Activity activity, ContextWrapper contextWrapper) {
        this.context = activity;
        this.contextWrapper = contextWrapper;
    }

    public abstract LegacyNetScene createRequest();

    public abstract boolean isLastPage(JSONObject response);

    public abstract List<T> parseItems(JSONObject response);

    /**
     * Called before each request is built.
     */
    public abstract void onLoadStart();

    public abstract void addFooter();

    public abstract void removeFooter();

    public void attach(BasicPageListView listView) {
        this.listView = listView;
    }

    /**
     * Drops the items and loads the list again from the first page. Does nothing before the
     * adapter is bound to a list.
     */
    public void reload() {
        items.clear();
        notifyDataSetChanged();
        if (listView != null) {
            listView.refresh(LoadListener.DEFAULT);
        }
    }

    /**
     * A first page replaces the items; a later page is appended. The footer stays at the end
     * while more pages follow.
     */
    public void onPageLoaded(List<T> page, boolean firstPage, boolean lastPage) {
        if (firstPage) {
            items.clear();
        } else {
            removeFooter();
        }
        items.addAll(page);
        notifyDataSetChanged();
        if (!lastPage) {
            addFooter();
        }
    }
}
