package bili;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.netbar.NetbarDetailDialog;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.view.pagerlistview.FlatListView;
import com.tencent.mapsdk.raster.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The certified netbars around a place (/circle/getnetbarlbs), one page, nearest first as the
 * server sends them. The reply's place name ("location") goes to the page's location bar through
 * the message center; a tap on a netbar opens its detail. The list view pages it.
 */
public class NetbarListAdapter extends PagedListAdapter<NetbarItem> {
    private final Activity activity;
    private final MomentEventBus msgCenter;
    private double latitude;
    private double longitude;

    public NetbarListAdapter(Activity activity, FlatListView listView, MomentEventBus msgCenter) {
        super(activity);
        this.activity = activity;
        this.msgCenter = msgCenter;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public LegacyNetScene createRequest() {
        return new NetBarLbsScene(latitude, longitude);
    }

    /**
     * There is a single page, so paging asks for nothing more.
     */
    @Override
    public void loadFirstPage() {
    }

    @Override
    public void refresh() {
        lastLoadTime = System.currentTimeMillis();
    }

    @Override
    public List<NetbarItem> parseItems(JSONObject data) {
        List<NetbarItem> list = new ArrayList<>();
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    list.add(new NetbarItem(json));
                }
            }
        }
        return list;
    }

    @Override
    public boolean handleResponse(List<NetbarItem> items, JSONObject data) {
        String location = data.optString("location");
        if (!TextUtils.isEmpty(location) && msgCenter != null) {
            msgCenter.publish(MsgId.NETBAR_LOCATION_GOT, location);
        }
        return false;
    }

    @Override
    public void onFinish() {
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
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = DensityUtil.dp2px(activity, 12.0F);
            row.setPadding(padding, padding, padding, padding);
            TextView name = new TextView(activity);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            row.addView(name);
            row.addView(new TextView(activity));
            row.addView(new TextView(activity));
        }
        final NetbarItem item = items.get(position);
        ((TextView) row.getChildAt(0)).setText(item.name);
        ((TextView) row.getChildAt(1)).setText(item.address);
        ((TextView) row.getChildAt(2)).setText(TextUtils.isEmpty(item.seats) ? item.distance : item.distance + "  " + item.seats);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetbarDetailDialog dialog = new NetbarDetailDialog(activity, item.id, item.cleId);
                dialog.setNavigationData(new LatLng(latitude, longitude));
                dialog.show();
            }
        });
        return row;
    }
}
