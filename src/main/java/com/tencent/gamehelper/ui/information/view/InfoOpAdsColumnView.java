/*
 * Shows a horizontal strip of ad entries, each with an icon, a title and an optional subtitle. The
 * constructor inflates the layout into this view. bindList binds the list view and attaches an
 * adapter over the shared items list, and setItems replaces that list's contents. A click on an
 * entry passes its JSON to ButtonRegistry and reports a statistic with the entry's button id.
 * bindList must be called before setItems or any click.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ButtonRegistry;
import bili.DrawableRes2;
import bili.IdRes;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.ItemListAdapter;
import bili.OpAdsItem;
import bili.ResourceIds5;
import bili.ResourcesHelper;
import bili.StatReporter;
import bili.ViewFinder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meetme.android.horizontallistview.InsideHorizontalListView;
import com.tencent.gamehelper.entity.HomePageFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class InfoOpAdsColumnView extends LinearLayout {
    @BindView(IdRes.hlv_pic)
    InsideHorizontalListView mHlvPic;

    private ItemAdapter adapter;
    private Context context;
    /**
     * The same list instance is handed to the adapter, so setItems changes what the adapter shows
     * and the click listener reads entries by position from it.
     */
    private List<OpAdsItem> items = new ArrayList<>();

    public InfoOpAdsColumnView(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(context).inflate(ResourceIds5.infoOpAdsColumn, this, true);
    }

    public void bindList() {
        // This must come before setItems, because adapter is only created here.
        ButterKnife.bind(this);
        adapter = new ItemAdapter(context, items);
        mHlvPic.setAdapter(adapter);
        mHlvPic.setOnItemClickListener(itemClickListener);
    }

    public void setListVisibility(int visibility) {
        mHlvPic.setVisibility(visibility);
        // Applies the visibility to the list, to this view and to the inner column view.
        setVisibility(visibility);
        findViewById(IdRes.opAdsColumn).setVisibility(visibility);
    }

    public void setItems(List<OpAdsItem> items) {
        // Null is ignored and the current entries stay. Otherwise the given entries are copied
        // into the shared list, replacing the old ones.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    private class ItemAdapter extends ItemListAdapter<OpAdsItem> {
        private ImageLoadOptions displayOptions;

        public ItemAdapter(Context context, List<OpAdsItem> items) {
            super(context, items);
            Drawable drawable = ResourcesHelper.getDrawable4(InfoOpAdsColumnView.this.getContext(), DrawableRes2.defaultImage);
            this.displayOptions = new ImageLoadOptions().setPlaceholder(drawable);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OpAdsItem item = getItem(position);
            if (convertView == null) {
                // Reuses convertView when the list offers one, and inflates a new cell only when
                // there is none.
                convertView = LayoutInflater.from(context).inflate(ResourceIds5.infoOpAdsItem, null);
            }
            TextView title = (TextView) ViewFinder.find(convertView, IdRes.itemName);
            ImageView icon = (ImageView) ViewFinder.find(convertView, IdRes.image);
            TextView subtitle = (TextView) ViewFinder.find(convertView, IdRes.itemSubtitle);

            ImageViewLoader.loadWithOptions(item.iconUrl, icon, displayOptions);
            title.setText(item.title);
            String subtitleStr = item.subtitle;
            // An empty or null subtitle hides the subtitle line.
            if (TextUtils.isEmpty(subtitleStr)) {
                subtitle.setVisibility(GONE);
            } else {
                subtitle.setVisibility(VISIBLE);
                subtitle.setText(item.subtitle);
            }

            // Stores the cell's position under a tag key, so other code can read which entry the
            // view belongs to.
            convertView.setTag(IdRes.tagPosition, position);
            return convertView;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the same list the adapter shows, so the clicked entry is the
            // one displayed.
            OpAdsItem adItem = items.get(position);
            ButtonRegistry.onButtonClick(context, adItem.jsonString);

            // 点击上报
            Properties stat = new Properties();
            // The button id is parsed from the same JSON that was passed to ButtonRegistry, then
            // reported with the fixed codes "540" and "22605".
            HomePageFunction func = new HomePageFunction(adItem.jsonString);
            stat.put("buttonId", func.buttonId);
            StatReporter.report("540", "22605", stat);
        }
    };
}
