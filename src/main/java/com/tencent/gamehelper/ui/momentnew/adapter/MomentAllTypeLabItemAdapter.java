/*
 * Shows label groups as a flat RecyclerView list in which a group header row (type 0) is followed
 * by one row per label in that group (type 1). LabItem.buildItems turns the server sections into
 * that list, setItems swaps it in, and the view type of each row selects the header or item
 * layout. Tapping a label row opens MomentLabDetailActivity with that label's id and name.
 */
package com.tencent.gamehelper.ui.momentnew.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bili.IdRes2;
import bili.ContentSection;
import bili.LabelInfo;
import bili.LayoutRes;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.ui.momentnew.activity.MomentLabDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MomentAllTypeLabItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Flattened rows from buildItems; headers and labels share this list, so positions count both.
     */
    private ArrayList<LabItem> items = new ArrayList<>(0);
    private Context context;

    /**
     * One row: type 0 is a group header that uses only groupName, and type 1 is a label row that
     * also carries item.
     */
    public static class LabItem {
        public int type;
        public String groupName;
        public LabelInfo item;

        /**
         * Returns null for a null or empty input. Sections that are null or have no items add
         * nothing, not even a header. For [A:{x,y}, B:{}] the result is [header A, A/x, A/y]. Null
         * labels are skipped after the header is added, so a section whose labels are all null
         * leaves a lone header.
         */
        public static ArrayList<LabItem> buildItems(List<ContentSection> sections) {
            if (sections == null || sections.isEmpty()) {
                return null;
            }
            ArrayList<LabItem> items = new ArrayList<>(0);

            for (ContentSection section : sections) {
                if (section == null || section.items == null || section.items.isEmpty()) {
                    continue;
                }

                LabItem header = new LabItem();
                header.groupName = section.title;
                header.type = 0;
                items.add(header);

                for (LabelInfo label : section.items) {
                    if (label == null) {
                        continue;
                    }
                    LabItem item = new LabItem();
                    item.groupName = section.title;
                    item.type = 1;
                    item.item = label;
                    items.add(item);
                }
            }
            return items;
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and null rows fall back to the label type, 1.
        if (items == null || items.size() <= position) {
            return 1;
        }
        LabItem item = items.get(position);
        if (item == null) {
            return 1;
        }
        return item.type;
    }

    public MomentAllTypeLabItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored and leaves the current rows in place; this includes the null that
     * buildItems returns for empty input.
     */
    public void setItems(List<LabItem> items) {
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            LabItem item = items.get(position);
            if (item == null) {
                return;
            }
            // A row without a label shows nothing new, leaving whatever text the recycled holder
            // had.
            if (item.item == null) {
                return;
            }
            itemHolder.nameView.setText(item.item.name);
            holder.itemView.setTag(item);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            LabItem item = items.get(position);
            if (item == null) {
                return;
            }
            // Headers show the group name followed by a colon, e.g. "Maps:".
            headerViewHolder.titleView.setText(item.groupName + ":");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 gets the label layout; any other view type gets a header.
        if (viewType == 1) {
            View view = inflater.inflate(LayoutRes.item_moment_lab, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at creation, because
                    // holders are recycled across positions.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    LabItem item = items.get(pos);
                    if (item == null) return;
                    MomentLabDetailActivity.start(
                        context,
                        item.item.id,
                        item.item.name);
                }
            });
            return holder;
        } else {
            View view = inflater.inflate(LayoutRes.item_moment_lab_group, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes2.lab_item_name);
            // Label text gets a fixed color only when GameManager.isNewCommon() is true.
            if (GameManager.isNewCommon()) {
                nameView.setTextColor(Color.parseColor("#0e7ca5"));
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes2.lab_group_title);
        }
    }
}
