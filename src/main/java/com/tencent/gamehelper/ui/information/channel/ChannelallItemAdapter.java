/*
 * Turns the JSON list of an InfoPromotion into HomePageFunction entries and shows each one as a
 * grid cell with a name and an icon. The constructor parses the list once and decides once whether
 * cells use icon mode. In icon mode it also works out one icon size from showcount, ratio and a
 * device height. onBindViewHolder applies these shared settings to every cell. A click passes the
 * tapped entry's JSON to ButtonRegistry.openFunction.
 */
package com.tencent.gamehelper.ui.information.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bili.ButtonRegistry;
import bili.DensityUtil;
import bili.DeviceInfoHelper;
import bili.EnvUtil;
import bili.IdRes;
import bili.ResourceIds5;
import bili.StartStopCallback;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;
import com.tencent.gamehelper.ui.information.view.InfoPromoButtonItemView;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelallItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private InfoPromotion promotion = null;
    private ArrayList<HomePageFunction> functions = new ArrayList<>(0);
    /**
     * This is true only if every entry has an icon, or in non-release builds; it is fixed in the
     * constructor and read on every bind.
     */
    private boolean useIcons = true;
    /**
     * Width and height for the icon views; it stays {-1, -1} (MATCH_PARENT as layout params)
     * unless the constructor computes a size.
     */
    private int[] itemSize = new int[]{-1, -1};

    /**
     * Holds the name and icon views of one cell; its StartStopCallback methods do nothing.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements StartStopCallback {
        public TextView title;
        public ImageView icon;

        public ItemViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(IdRes.channelName);
            icon = (ImageView) view.findViewById(IdRes.channelIcon);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }
    }

    public ChannelallItemAdapter(Context ctx, InfoPromotion promotion) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        this.promotion = promotion;

        // promotion and its list are read without null checks, so both must be non-null.
        JSONArray list = promotion.list;
        ArrayList<HomePageFunction> tempFunctions = new ArrayList<>();
        for (int i = 0; i < list.length(); ++i) {
            JSONObject jsonObj = list.optJSONObject(i);
            HomePageFunction function = new HomePageFunction(jsonObj);
            tempFunctions.add(function);
        }
        functions.addAll(tempFunctions);

        // 判定是否按照icons来显示
        for (int i = 0; i < functions.size(); ++i) {
            HomePageFunction f = functions.get(i);
            // A single entry with an empty icon switches the whole grid to text mode.
            if (TextUtils.isEmpty(f.icon)) {
                useIcons = false;
                break;
            }
        }

        // Non-release builds force icon mode whatever the check above found.
        if (EnvUtil.isNotRelease()) {
            useIcons = true;
        }

        // The size is computed only in icon mode with a positive showcount, and the count is
        // capped at 4, the same cap ChannelAllActivity uses for columns.
        if (useIcons && promotion.showcount > 0) {
            int count = Math.min(promotion.showcount, 4);
            // The length passed on is the value from getNavigationBarHeight less two 16dp margins.
            int statusBarHeight =
                    DeviceInfoHelper.getNavigationBarHeight(ctx) - (DensityUtil.dpToPx(ctx, 16.0f) * 2);
            itemSize =
                    InfoPromoButtonItemView.calculateItemSize(count, promotion.ratio,
                            statusBarHeight);
        }
    }

    @Override
    public int getItemCount() {
        return functions == null ? 0 : functions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            HomePageFunction item = functions.get(position);
            if (item == null) {
                return;
            }

            vh.title.setText(item.name);
            // The icon URL is loaded even in text mode, where the view is then hidden.
            WGImageLoader.displayUrl(item.icon, vh.icon);
            // In icon mode, an entry with an empty icon falls back to its title. This can only
            // happen in non-release builds, because otherwise useIcons would already be false.
            if (useIcons) {
                if (TextUtils.isEmpty(item.icon)) {
                    vh.title.setVisibility(View.VISIBLE);
                    vh.icon.setVisibility(View.GONE);
                } else {
                    vh.title.setVisibility(View.GONE);
                    vh.icon.setVisibility(View.VISIBLE);
                }

                // Each bind overwrites the icon's existing layout params with the shared size.
                ViewGroup.LayoutParams p = vh.icon.getLayoutParams();
                p.width = itemSize[0];
                p.height = itemSize[1];
                vh.icon.setLayoutParams(p);
            } else {
                // Text mode leaves the title's visibility as inflated; useIcons never changes
                // after construction, so no recycled holder has had its title hidden.
                vh.icon.setVisibility(View.GONE);
            }
            // The bound entry is kept as the cell view's tag.
            holder.itemView.setTag(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(ResourceIds5.channelAllItemLayout, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects the holder's current binding
                // rather than the one at creation.
                int pos = holder.getAdapterPosition();
                HomePageFunction function = functions.get(pos);
                if (function == null) {
                    return;
                }

                ButtonRegistry.openFunction(context, function.getJson());
            }
        });
        return holder;
    }
}
