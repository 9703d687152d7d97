/*
 * A list adapter that shows areas in one of two row layouts, chosen once in the constructor from
 * the first area. If the first area has child servers, each row shows the area name with an
 * online/total server count and marks the selected row. Otherwise each row shows the area name
 * with a status icon. setSelectedPosition changes the highlighted row and asks the list to redraw.
 */
package bili;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {
    private Context context;
    private List<AreaInfo> items;
    private ConvertViewHolder holder;
    private int selectedPosition = 0;
    /**
     * 0 means the count layout and 1 the status layout. It is never changed after construction, so
     * every row of one adapter uses the same layout.
     */
    private int layoutMode;

    public GroupListAdapter(Context context, List<AreaInfo> items) {
        this.context = context;
        this.items = items;
        // A null or empty list leaves layoutMode at 0.
        if (null != this.items && !this.items.isEmpty()) {
            // 首项带有子服务器列表时使用计数布局，否则使用状态布局
            List<ServerInfo> serverInfos = this.items.get(0).servers;
            if (null == serverInfos || serverInfos.isEmpty()) {
                layoutMode = 1;
            } else {
                layoutMode = 0;
            }
        }
    }

    @Override
    public AreaInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int selectedPosition) {
        // An index outside 0..getCount()-1 is ignored, so the highlight stays where it was and
        // nothing is redrawn.
        if (selectedPosition >= 0 && selectedPosition < getCount()) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when its tag is a ConvertViewHolder; in every other case a
        // fresh row is inflated for the current layout mode.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ConvertViewHolder) {
            holder = (ConvertViewHolder) convertView.getTag();
        } else {
            holder = new ConvertViewHolder();
            if (layoutMode == 0) {
                convertView = LayoutInflater.from(context).inflate(LayoutIds.area_list_item, null);
                holder.headerView = convertView.findViewById(ViewIds3.header);
                holder.titleText = (TextView) convertView.findViewById(ViewIds3.title);
                holder.iconView = (ImageView) convertView.findViewById(ViewIds3.icon);
                // In the count layout the icon is always hidden and the count is shown; the count
                // may be hidden again below when no server is online.
                holder.iconView.setVisibility(View.GONE);
                holder.countText = (TextView) convertView.findViewById(ViewIds3.count);
                holder.countText.setVisibility(View.VISIBLE);
            } else {
                convertView = LayoutInflater.from(context).inflate(LayoutIds.area_status_item, null);
                holder.groupView = convertView.findViewById(ViewIds3.group_layout);
                holder.titleText = (TextView) convertView.findViewById(ViewIds3.title);
                holder.iconView = (ImageView) convertView.findViewById(ViewIds3.icon);
                holder.rankIcon = (ImageView) convertView.findViewById(ViewIds3.rank_icon);
            }
        }
        AreaInfo group = items.get(position);
        if (null != group) {
            if (layoutMode == 0) {
                holder.titleText.setText(group.areaName);
                // With no server online the count text is still set but hidden, so the row shows
                // only the area name.
                if (0 == group.onlineServerCount) {
                    holder.countText.setText("(" + group.onlineServerCount + "/" + group.servers.size() + ")");
                    holder.countText.setVisibility(View.GONE);
                } else {
                    // The span starts at index 1, just after "(", and ends at the length of the
                    // online count plus 1. For example, 12 online of 20 gives "(12/20)" and a span
                    // over index 1 to 3, so only "12" takes the accent colour.
                    String text = "(" + group.onlineServerCount + "/" + group.servers.size() + ")";
                    SpannableString countText = new SpannableString(text);
                    countText.setSpan(new ForegroundColorSpan(Color.parseColor("#dda625")), 1,
                            ("" + group.onlineServerCount).length() + 1, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.countText.setText(countText);
                    holder.countText.setVisibility(View.VISIBLE);
                }
                // Only the row at selectedPosition, which starts at 0, shows the header and the
                // selected background; resource 0 clears the background on every other row.
                if (selectedPosition == position) {
                    holder.titleText.setSelected(true);
                    holder.countText.setSelected(true);
                    convertView.setBackgroundResource(ColorRes4.area_item_selected_bg);
                    holder.headerView.setVisibility(View.VISIBLE);
                } else {
                    holder.titleText.setSelected(false);
                    holder.countText.setSelected(false);
                    convertView.setBackgroundResource(0);
                    holder.headerView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.titleText.setText(group.areaName);
                // Status 0 is off, 1 normal, 2 busy and 3 maintenance; any other value falls back
                // to the normal icon.
                switch (group.areaStatus) {
                    case 0:
                        holder.iconView.setImageResource(DrawableIds3.ic_area_status_off);
                        break;
                    case 1:
                        holder.iconView.setImageResource(DrawableIds3.ic_area_status_normal);
                        break;
                    case 2:
                        holder.iconView.setImageResource(DrawableIds3.ic_area_status_busy);
                        break;
                    case 3:
                        holder.iconView.setImageResource(DrawableIds3.ic_area_status_maintain);
                        break;
                    default:
                        holder.iconView.setImageResource(DrawableIds3.ic_area_status_normal);
                }
            }
        }
        return convertView;
    }

    static class ConvertViewHolder {
        public View headerView;
        public ImageView iconView;
        public TextView titleText;
        public TextView countText;
        public View groupView;
        public ImageView rankIcon;
    }
}
