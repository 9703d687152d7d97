/*
 * Renders a vertical list of home page sections, each a Map whose Integer "style" picks one of
 * three rows: a horizontal strip of functions, a titled grid, or a blank spacer. Each bind builds
 * a fresh nested adapter from the section's "content", and every nested list and grid shares one
 * click listener. That listener looks up the clicked HomePageFunction and passes its JSON, with
 * the activity and current game item, to ButtonRegistry. The list starts empty until updateData
 * supplies sections and the game item.
 */
package bili;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.model.GameItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomePageAdapter2 extends BaseAdapter {
    private Activity activity;
    private GameItem gameItem;
    private int itemHeight = 0;
    /**
     * updateData stores the caller's list itself, so getCount stays 0 until it is called.
     */
    private List<Object> items = new ArrayList();
    private LayoutInflater inflater = LayoutInflater.from(GameToolsManager.getInstance().getContext());
    /**
     * Reads the clicked item from whichever of the two nested adapter types raised the click;
     * clicks from any other adapter are ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HomePageFunction function = null;
            if (parent.getAdapter() instanceof HomePageFunctionAdapter2) {
                function = (HomePageFunction) ((HomePageFunctionAdapter2) parent.getAdapter()).getItem(position);
            } else if (parent.getAdapter() instanceof HomePageAdapter3) {
                function = (HomePageFunction) ((HomePageAdapter3) parent.getAdapter()).getItem(position);
            }
            if (function != null) {
                ButtonRegistry.handle(HomePageAdapter2.this.activity, function.getJson(), HomePageAdapter2.this.gameItem);
            }
        }
    };

    public HomePageAdapter2(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only spacer rows use this height; the notify rebinds so spacers already shown resize.
     */
    public void setItemHeight(int height) {
        this.itemHeight = height;
        notifyDataSetChanged();
    }

    /**
     * Both fields are set before the notify so rebound rows and later clicks see the new game
     * item.
     */
    public void updateData(GameItem item, List<Object> data) {
        this.items = data;
        this.gameItem = item;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Must match the three values getItemViewType returns (0, 1, 2), so a recycled view always
     * comes from the same layout.
     */
    public int getViewTypeCount() {
        return 3;
    }

    public int getItemViewType(int position) {
        // Every item must be a Map with an Integer "style"; a missing one fails on unboxing. Style
        // 1 maps to 0 (horizontal strip), 2 to 2 (spacer), and anything else, e.g. 5, to 1 (grid).
        switch (((Integer) ((Map) getItem(position)).get("style")).intValue()) {
            case 1:
                return 0;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> hpm = (Map) getItem(position);
        int type = getItemViewType(position);
        // Recycled views share the row's type, so inflating only when none is given keeps the
        // layout matched.
        if (convertView == null) {
            if (type == 0) {
                convertView = this.inflater.inflate(LayoutIds.layoutHorizontalFunctions, null);
            } else if (type == 1) {
                convertView = this.inflater.inflate(LayoutIds.layoutFunctionGrid, null);
            } else if (type == 2) {
                convertView = this.inflater.inflate(LayoutIds.layoutSpacer, null);
            }
        }
        if (type == 0) {
            HorizontalListView list = (HorizontalListView) ViewFinder.find(convertView, ViewIds3.horizontalList);
            // A new nested adapter is made on each bind, including recycled views, so the strip
            // always shows this row's content.
            HomePageFunctionAdapter2 adapter = new HomePageFunctionAdapter2(hpm.get("content"));
            list.setOnItemClickListener(this.itemClickListener);
            list.setAdapter(adapter);
        } else if (type == 1) {
            ((TextView) ViewFinder.find(convertView, ViewIds3.gridTitle)).setText((String) hpm.get("name"));
            // Grid sections also need an Integer "height"; without it unboxing fails.
            HomePageAdapter3 adapter2 = new HomePageAdapter3(hpm.get("content"), ((Integer) hpm.get("height")).intValue());
            GridView gridView = (GridView) ViewFinder.find(convertView, ViewIds3.functionGrid);
            gridView.setOnItemClickListener(this.itemClickListener);
            gridView.setAdapter(adapter2);
        } else if (type == 2) {
            // Spacer height tracks setItemHeight.
            convertView.findViewById(ViewIds3.spacer).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.itemHeight));
        }
        View line = convertView.findViewById(ViewIds3.divider);
        if (line != null) {
            // The divider is hidden only on the last row of a list with more than one row, e.g.
            // with 3 rows rows 0 and 1 show it and row 2 does not, while a single row keeps it.
            if (getCount() <= 1 || position != getCount() - 1) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
