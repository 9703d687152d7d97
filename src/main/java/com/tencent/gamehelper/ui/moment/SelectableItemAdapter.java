/*
 * Shows a list of selectable items, each with a title, an image loaded from a URL and a selection
 * marker, and lets at most one differently titled item be selected at a time. getView binds rows
 * through a view holder cached in the row's tag. Each row's click listener toggles its item's
 * flag, clears the flag on the other items and then calls notifyDataSetChanged so every visible
 * row redraws its marker.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bili.IdRes2;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class SelectableItemAdapter extends BaseAdapter {

    Context context;
    /**
     * Starts as an empty list so a null list passed to the constructor still gives a count of
     * zero; a non-null list is kept as given, not copied.
     */
    List<Item> items = new ArrayList<>();

    public SelectableItemAdapter(Context context, List<Item> items) {
        if (items != null) {
            this.items = items;
        }
        this.context = context;
    }

    public static class Item {
        int id;
        String text;
        String imageUrl;
        boolean selected;

        Item(String uid, String text, String imageUrl) {
            try {
                // uid must be a decimal integer string.
                this.id = Integer.parseInt(uid);
                this.text = text;
                this.imageUrl = imageUrl;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (items != null) {
            return items.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ConvertViewHolder viewHolder;
        // A null convertView means a new row: it is inflated and its child views are looked up
        // once and kept in the tag; recycled rows reuse that holder instead of searching again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes.item_selectable_item, null);
            viewHolder = new ConvertViewHolder();
            viewHolder.selectedIcon = convertView.findViewById(IdRes2.selectedIcon);
            viewHolder.titleView = convertView.findViewById(IdRes2.titleView);
            viewHolder.image = convertView.findViewById(IdRes2.itemIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ConvertViewHolder) convertView.getTag();
        }

        final Item item = (Item) getItem(i);
        if (item != null) {
            viewHolder.titleView.setText(item.text);
            if (item.selected) {
                viewHolder.selectedIcon.setSelected(true);
            } else {
                viewHolder.selectedIcon.setSelected(false);
            }
            ImageViewLoader.loadInto(item.imageUrl, viewHolder.image);

            // The listener is replaced on every bind so that a recycled row acts on the item now
            // at its position, not the item it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.selected) {
                        item.selected = false;
                    } else {
                        item.selected = true;
                    }
                    // only one item stays selected
                    if (!items.isEmpty()) {
                        for (int i = 0; i < items.size(); i++) {
                            // Other items are cleared by comparing text, not identity, so items
                            // whose text equals the clicked item's keep their flag; e.g. with
                            // titles A, B, A, clicking the first A selects it, clears B and leaves
                            // the second A as it was.
                            if (!items.get(i).text.equals(item.text)) {
                                items.get(i).selected = false;
                            }
                        }
                    }
                    // Redraws all rows so the markers of the cleared items update too.
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    public static class ConvertViewHolder {
        public TextView titleView;
        public ImageView selectedIcon;
        public ImageView image;
    }
}
