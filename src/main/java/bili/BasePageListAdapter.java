package bili;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Base for the list adapters that PageListView pages through. PageListView sends createRequest,
 * hands each successful reply to parseItems and isLastPage, and keeps page, lastPage and loading
 * here. lastPage is what isLastPage answers: true once the last page has come.
 */
public abstract class BasePageListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items = new ArrayList<>();
    public int page = 0;
    public boolean lastPage = false;
    public boolean loading = false;
    /** Where the rows send taps on their views; null until the host sets it. */
    protected View.OnClickListener clickListener;

    public BasePageListAdapter(Context context) {
        this.context = context;
    }

    /** The request for the current page; null sends nothing. */
    public abstract LegacyNetScene createRequest();

    /** True when the reply is the last page. */
    public abstract boolean isLastPage(JSONObject response);

    public abstract List<T> parseItems(JSONObject response);

    /** Shows that another page is on its way (a loading row at the end). */
    public abstract void addFooter();

    /** A page has come: takes the loading row away again. */
    public abstract void removeFooter();

    /** Called once when the adapter is bound to its list, before the first request. */
    public void onAttached() {
        notifyDataSetChanged();
    }

    /** The raw reply of page 0, before the list is replaced with it. */
    public void onFirstPage(JSONObject response, Object data) {
    }

    public void setOnItemViewClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void addItems(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    public void clearItems() {
        items.clear();
    }
}
