/*
 * Shows a grid of search categories fetched from the network and reports the tapped category to a
 * listener. The constructor builds an empty list, inflates the layout with an adapter reading that
 * same list, then queues a background request. The response handler holds the view weakly. On
 * success it parses each entry of the "data" array into an item, appends it to the shared list,
 * sets the column count and refreshes the adapter. Tapping a cell passes that item's type and desc
 * to the listener given to setCallback, if one is set.
 */
package com.tencent.gamehelper.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bili.NetEndListener;
import bili.ImageLoadHelper;
import bili.IdRes;
import bili.LayoutRes;
import bili.NetResponseHandler;
import bili.NetSceneQueue;
import bili.SearchTypesScene;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickSearchFooterView extends FrameLayout {
    private static final String TAG = "wonlangwu|" + QuickSearchFooterView.class.getSimpleName();

    /**
     * Keeps the view only through a weak reference, so a pending request does not keep a discarded
     * view alive; if the view has been collected, the result is dropped.
     */
    private static class TypeRequestCallback extends NetResponseHandler {
        private WeakReference<QuickSearchFooterView> viewRef;

        public TypeRequestCallback(QuickSearchFooterView view) {
            this.viewRef = new WeakReference<QuickSearchFooterView>(view);
        }

        @Override
        protected void onResult(int netErr, int errCode, String errMsg, JSONObject rsp, Object extra) {
            QuickSearchFooterView view = this.viewRef.get();
            if (view == null) return;

            // Both the network and server codes must be zero; any other pair is only logged, and
            // the grid keeps whatever items it already had.
            if (netErr == 0 && errCode == 0) {
                TLog.d(getLogTag(), "SearchGetTypeScene rsp, data = " + rsp.toString());

                JSONArray data = rsp.optJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);
                        // An entry that is not a JSON object gives null here, which becomes an
                        // item whose fields all stay null.
                        SearchTypeItem type = new SearchTypeItem(item);
                        view.items.add(type);
                    }

                    // Up to five entries get one column each, so 3 entries give 3 columns. An
                    // empty array gives 1, so the count is never zero. More than five wrap into
                    // rows of five, so 12 entries fill three rows.
                    int numCol = 5;
                    if (data.length() <= 5) {
                        numCol = data.length() > 0 ? data.length() : 1;
                    }
                    view.gridView.setNumColumns(numCol);
                }

                // The adapter reads the same list the items were appended to, so this redraw shows
                // them; it also runs when "data" is absent.
                view.adapter.notifyDataSetChanged();

            } else {
                TLog.e(getLogTag(), "SearchGetTypeScene rsp error, code =" + errCode + " msg=" + errMsg);
            }
        }
    }

    private static class SearchTypeItem {
        public String name;
        public String type;
        public String layout;
        public String icon;
        public String desc;

        public SearchTypeItem(JSONObject obj) {
            if (obj != null) {
                this.name = obj.optString("name");
                this.type = obj.optString("type");
                this.layout = obj.optString("layout");
                this.icon = obj.optString("icon");
                this.desc = obj.optString("desc");
            }
        }
    }

    private List<SearchTypeItem> items;
    private GridView gridView;
    private TypeAdapter adapter;

    private SearchTypeListener callback;
    /**
     * Field initializers run before the constructor body, so this handler already exists when
     * requestTypes attaches it.
     */
    private NetEndListener sceneCallback = new TypeRequestCallback(this);

    public interface SearchTypeListener {
        void onTypeSelected(String type, String desc);
    }

    public QuickSearchFooterView(Context context) {
        super(context);
        // The list must exist before initView hands it to the adapter, which stores the reference.
        // The request goes last so the grid and adapter are ready for the response.
        initItems();
        initView(context);
        requestTypes();
    }

    private void initItems() {
        items = new ArrayList<>();
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.quick_search_footer, null);

        adapter = new TypeAdapter(context, items);
        gridView = (GridView) view.findViewById(IdRes.type_grid_view);
        gridView.setAdapter(adapter);

        this.addView(view);
    }

    private void requestTypes() {
        LegacyNetScene scene = new SearchTypesScene();
        TLog.d(TAG, "SearchGetTypeScene request");
        scene.setCallback(sceneCallback);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Clicks read this field when a cell is tapped, so a listener set after construction still
     * gets them; null makes taps do nothing.
     */
    public void setCallback(SearchTypeListener callback) {
        this.callback = callback;
    }

    private static class ConvertViewHolder {
        public ImageView icon;
        public TextView title;
    }

    /**
     * Non-static so its click handlers can reach the outer view's listener field.
     */
    class TypeAdapter extends BaseAdapter {
        private Context context;
        private List<SearchTypeItem> items;

        public TypeAdapter(Context context, List<SearchTypeItem> list) {
            this.context = context;
            this.items = list;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated and its holder stored as the tag; a recycled cell gets its
            // holder back from the tag, which avoids repeated findViewById lookups.
            ConvertViewHolder holder = null;
            if (convertView == null) {
                View view = LayoutInflater.from(context).inflate(LayoutRes.quick_search_type_item, null);
                convertView = view;

                holder = new ConvertViewHolder();
                holder.icon = (ImageView) view.findViewById(IdRes.type_item_icon);
                holder.title = (TextView) view.findViewById(IdRes.type_item_title);

                convertView.setTag(holder);
            } else {
                holder = (ConvertViewHolder) convertView.getTag();
            }

            final SearchTypeItem item = items.get(position);

            ImageLoadHelper.loadWithAppVersion(item.icon, holder.icon);
            holder.title.setText(item.name);
            // The listener is replaced on every bind, so a recycled cell reports the item now at
            // its position, captured as final above.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onTypeSelected(item.type, item.desc);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Lets the static nested handler log under the same tag.
     */
    static String getLogTag() {
        return TAG;
    }
}
