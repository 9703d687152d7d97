package bili;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The followed servers of the zone state page, one row each: the server's name (the area's when
 * the entry is a whole area, serverId -1) and, when showStatus is 1, its state icon.
 */
public class ServerStateAdapter extends BaseAdapter {
    private final Context context;
    private final List<ServerInfo2> items;
    private final int showStatus;

    public ServerStateAdapter(Context context, List<ServerInfo2> items, int showStatus) {
        this.context = context;
        this.items = items;
        this.showStatus = showStatus;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ServerInfo2 getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.area_status_item, parent, false);
        }
        ServerInfo2 info = getItem(position);
        boolean area = info.serverId == -1;
        ((TextView) convertView.findViewById(ViewIds3.title)).setText(area ? info.areaName : info.serverName);
        ImageView icon = (ImageView) convertView.findViewById(ViewIds3.icon);
        if (showStatus != 1) {
            icon.setVisibility(View.GONE);
            return convertView;
        }
        icon.setVisibility(View.VISIBLE);
        // 0 off, 1 normal, 2 busy, 3 maintenance, as on the area list; other values show normal.
        switch (area ? info.areaStatus : info.serverStatus) {
            case 0:
                icon.setImageResource(DrawableIds3.ic_area_status_off);
                break;
            case 2:
                icon.setImageResource(DrawableIds3.ic_area_status_busy);
                break;
            case 3:
                icon.setImageResource(DrawableIds3.ic_area_status_maintain);
                break;
            default:
                icon.setImageResource(DrawableIds3.ic_area_status_normal);
        }
        return convertView;
    }
}
