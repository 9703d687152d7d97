/*
 * Feeds a list widget with ServerInfo rows regrouped so that entries sharing a serverId sit
 * together. The constructor buckets the input by serverId, marks selection as it goes, then
 * flattens the buckets into items. getView binds each item to a row through a cached
 * ConvertViewHolder and picks a status icon from serverStatus.
 */
package bili;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists ServerInfo entries grouped by serverId. The first entry seen for each serverId is marked
 * selected and the rest are not.
 */
public class GroupedItemAdapter extends BaseAdapter {

    private Context context;

    private List<ServerInfo> items;

    public GroupedItemAdapter(Context context, List<ServerInfo> list) {
        this.context = context;
        // The groups live in a HashMap, so the order of groups in items follows its iteration
        // order, not the input order. Within a group the input order is kept.
        Map<Integer, List<ServerInfo>> groups = new HashMap<>();
        items = new ArrayList<>();
        if (list!=null){
            for (ServerInfo item : list) {
                // selected is written on the caller's own objects. For serverIds 5, 3, 5, the
                // first 5 and the 3 become true and the second 5 becomes false.
                if (groups.containsKey(item.serverId)) {
                    item.selected=false;
                    groups.get(item.serverId).add(item);
                } else {
                    item.selected=true;
                    List<ServerInfo> group = new ArrayList<>();
                    group.add(item);
                    groups.put(item.serverId, group);
                }
            }
        }
        for (Integer groupId : groups.keySet()) {
            items.addAll(groups.get(groupId));
        }
    }

    @Override
    public ServerInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when its tag is a ConvertViewHolder. Otherwise the row is
        // inflated again.
        if(convertView!=null&&convertView.getTag()!=null&&convertView.getTag() instanceof ConvertViewHolder){
            holder=(ConvertViewHolder) convertView.getTag();
        }else{
            holder=new ConvertViewHolder();
            // Inflating with a null parent means the row root's layout_ attributes from XML are
            // not applied.
            convertView=LayoutInflater.from(context).inflate(LayoutIds.groupedItem, null);
            holder.rootView=convertView.findViewById(ViewIds3.itemRoot);
            holder.titleView=(TextView) convertView.findViewById(ViewIds3.itemTitle);
            holder.iconView=(ImageView) convertView.findViewById(ViewIds3.itemIcon);
            holder.arrowView=(ImageView) convertView.findViewById(ViewIds3.itemArrow);
            holder.arrowView.setEnabled(false);
        }
        ServerInfo item = items.get(position);
        // A null item leaves a recycled row showing the previous title and icon.
        if(item!=null){
            holder.titleView.setText(item.serverName);
            // serverStatus 1 and any value outside 0 to 3 both get statusDefaultIcon.
            switch (item.serverStatus){
                case 0:
                    holder.iconView.setImageResource(DrawableIds.statusZeroIcon);
                    break;
                case 1:
                    holder.iconView.setImageResource(DrawableIds.statusDefaultIcon);
                    break;
                case 2:
                    holder.iconView.setImageResource(DrawableIds.statusTwoIcon);
                    break;
                case 3:
                    holder.iconView.setImageResource(DrawableIds.statusThreeIcon);
                    break;
                default:
                    holder.iconView.setImageResource(DrawableIds.statusDefaultIcon);
            }
        }
        return convertView;
    }

    /**
     * One holder field is shared by all getView calls and is overwritten each time, so it only
     * refers to the row being bound.
     */
    private ConvertViewHolder holder;




    /**
     * Caches a row's child views on its tag, so a recycled row skips the findViewById lookups.
     */
    static class ConvertViewHolder{
        public View rootView;
        public TextView titleView;
        public ImageView iconView;
        public ImageView arrowView;
    }

}
