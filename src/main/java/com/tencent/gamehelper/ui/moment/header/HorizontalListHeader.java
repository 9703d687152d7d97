/*
 * Provides the shared plumbing for header views that show a horizontally scrolling list loaded
 * from the network. Subclasses supply the request, the JSON parsing, the row layout, the row
 * binding and the click listener. load() sends the subclass's request with a shared callback. On
 * success, the callback parses the response, then on the UI thread replaces the items list,
 * refreshes the adapter and hides the F2 view when the list is empty. On failure, it keeps the
 * current items and shows the server's error message as a toast. bindSuggest must run before
 * load() wherever a subclass's createRequest reads context.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import bili.GameToolsManager;
import bili.IdRes2;
import bili.LayoutRes;
import bili.NetEndListener;
import bili.SceneCenter;

import com.meetme.android.horizontallistview.InsideHorizontalListView;
import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class HorizontalListHeader extends BaseHeaderView {
    protected ContextWrapper context;
    protected HorizontalListAdapter adapter;
    protected Activity activity;

    /**
     * Shared with subclasses and read by the adapter. It is only changed inside the UI-thread
     * Runnable of netCallback.
     */
    protected List<Object> items = new ArrayList<>();
    private InsideHorizontalListView listView;
    private SuggestItem suggestItem;
    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errcode, int errType, String errmsg, final JSONObject resp, Object extra) {
            if (errcode == 0 && errType == 0) {
                // parseItems runs in the network callback itself, before anything is posted to the
                // UI thread, so implementations must not touch views there.
                final List<Object> list = parseItems(resp);
                Activity activity = HorizontalListHeader.this.activity;
                // No UI update or toast happens when the activity reference is null.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            items.clear();
                            items.addAll(list);
                            adapter.notifyDataSetChanged();
                            // F2's visibility follows the list: with zero items it is GONE, and
                            // with any items it is VISIBLE.
                            findViewById(IdRes2.F2).setVisibility(items.size() == 0 ? GONE : VISIBLE);
                        }
                    });
                }
            } else {
                Activity activity = HorizontalListHeader.this.activity;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed request leaves the existing items in place, so F2 stays
                            // visible if an earlier load succeeded.
                            findViewById(IdRes2.F2).setVisibility(items.size() == 0 ? GONE : VISIBLE);
                            TGTToast.showToast(errmsg, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }
    };

    public HorizontalListHeader(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(LayoutRes.v1, this, true);
        listView = (InsideHorizontalListView) findViewById(IdRes2.N4);
        adapter = new HorizontalListAdapter();
        listView.setAdapter(adapter);
        // createItemClickListener is called from this constructor, before any subclass field
        // initialisers or constructor body have run. A listener must therefore read subclass state
        // only when it is clicked, not when it is created.
        listView.setOnItemClickListener(createItemClickListener());

        // The two ParentViewPager instances are looked up in the activity's own view tree, not in
        // this header, and handed to the list view together.
        List<ParentViewPager> viewPagerList = new ArrayList<>();
        ParentViewPager viewPager1 = (ParentViewPager) this.activity.findViewById(IdRes2.c8);
        ParentViewPager viewPager3 = (ParentViewPager) this.activity.findViewById(IdRes2.g8);
        viewPagerList.add(viewPager1);
        viewPagerList.add(viewPager3);

        listView.setParentViewPager(viewPagerList);
    }

    @Override
    public void load() {
        LegacyNetScene scene = createRequest();
        scene.setCallback(netCallback);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    @Override
    public void bindSuggest(SuggestItem suggestItem, Object data) {
        this.suggestItem = suggestItem;
        this.context = (ContextWrapper) data;
    }

    /**
     * Each of these five abstract methods is a hook filled in by a subclass; the two noted above
     * have extra rules.
     */
    protected abstract AdapterView.OnItemClickListener createItemClickListener();

    protected abstract int getItemLayout();

    protected abstract LegacyNetScene createRequest();

    protected abstract List<Object> parseItems(JSONObject jsonObject);

    protected abstract void bindItem(int position, View convertView, Object item);

    class HorizontalListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * The inflater comes from the context held by GameToolsManager, not from the hosting
         * activity.
         */
        private HorizontalListAdapter() {
            inflater = LayoutInflater.from(GameToolsManager.getInstance().getContext());
        }

        @Override
        public int getCount() {
            return items.size();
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
            if (convertView == null) {
                // Rows are inflated with a null parent, so the root layout params of the item
                // layout are not resolved against the list view.
                convertView = inflater.inflate(getItemLayout(), null);
            }
            Object item = items.get(position);
            if (convertView != null) {
                bindItem(position, convertView, item);
            }
            return convertView;
        }
    }
}
