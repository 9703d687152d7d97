/*
 * RecyclerView adapter for a row of notable circle members. Each item is either a person or a type
 * 1 entry. A person is shown with name and avatar and opens that user's home page when tapped. A
 * type 1 entry is shown as a "more" tile and opens its URL in a web page. Only the first and last
 * cells get an outer margin.
 */
package com.tencent.gamehelper.ui.circle;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bili.DeviceInfoHelper;
import bili.DrawableIds3;
import bili.HomePageRouter;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.StatReporter;
import bili.ViewIds3;

import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.model.CircleFamousItem;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.webview.WebViewActivity;

import java.util.List;
import java.util.Properties;

public class CircleFamousPeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CircleFamousItem> items;

    /**
     * 11 dp is converted to pixels once, with the application context, when the adapter is
     * created.
     */
    private int edgeMargin = DeviceInfoHelper.dpToPx(MainApplication.getInstance(), 11.0F);
    public CircleFamousPeopleAdapter(List<CircleFamousItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type doubles as the view type, but onCreateViewHolder ignores it and inflates
        // the same layout for every type.
        return items.get(position).type;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CircleFamousItem item = items.get(position);

        // Margins are set on each bind, including back to zero, because a recycled view keeps
        // whatever margins its previous position had.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

        // 确保是 MarginLayoutParams 类型
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;

            // 首位加左边距，末位加右边距
            if (position == 0) {
                params.leftMargin = edgeMargin;
                params.rightMargin = 0;
            } else if (position == items.size() - 1) {
                params.rightMargin = edgeMargin;
                params.leftMargin = 0;
            } else {
                params.leftMargin = 0;
                params.rightMargin = 0;
            }
        }

        // The listener is replaced on each bind and captures this position's item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.type == 1) {
                    // 跳转更多
                    WebViewActivity.openUrlOnly(holder.itemView.getContext(), item.jumpMoreUrl);
                }else {
                    // 跳转个人主页
                    HomePageRouter.startHomePageWithTab(holder.itemView.getContext(), item.userId, item.roleId, "");

                    // Only taps on a person are reported, tagged with the item's circle id.
                    Properties prop = new Properties();
                    prop.put("circleId", item.circleid);
                    StatReporter.reportEvent("600", "70603", prop);
                }
            }
        });

        // This is always true here, since onCreateViewHolder builds only ItemViewHolder. The check
        // guards the casts below.
        if (holder instanceof  ItemViewHolder) {
            if (item.type == 1){
                ((ItemViewHolder) holder).titleView.setText("更多");
                ((ItemViewHolder) holder).avatarView.setImageResource(DrawableIds3.MORE_ICON);
            }else{
                ((ItemViewHolder) holder).titleView.setText(item.userName);
                ImageViewLoader.displayImage(item.userIcon, ((ItemViewHolder) holder).avatarView);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.FAMOUS_PEOPLE_ITEM, parent, false));
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        CircleImageView avatarView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds3.TITLE_VIEW);

            avatarView = itemView.findViewById(ViewIds3.AVATAR_VIEW);
        }
    }
}
