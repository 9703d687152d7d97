/*
 * A placeholder row that FeedRecyclerAdapter sizes to almost fill the list, and that shows a tip
 * only while the adapter has no group E rows. The adapter calls updateHeight once when it creates
 * the view, then calls refresh on each bind, which rescans every adapter row, so each bind costs
 * time in proportion to the list length.
 */
package com.tencent.gamehelper.ui.moment2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bili.IntCodeSets;
import bili.IdRes2;
import bili.StringIds;
import bili.DensityUtil;

public class FeedSingleEmptyView extends LinearLayout {
    /**
     * Kept to load tip strings and to convert the height margin.
     */
    private Context context;

    public FeedSingleEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    private void updateEmptyText(RecyclerView recyclerView, int pageType) {
        int count = recyclerView.getAdapter().getItemCount();
        boolean hasRealItem = false;
        // Stops at the first group E type; with types [8, 13], neither counts, so the tip is
        // shown.
        for (int i = 0; i < count; i++) {
            int viewType = recyclerView.getAdapter().getItemViewType(i);
            if (IntCodeSets.isInGroupE(viewType)) {
                hasRealItem = true;
                break;
            }
        }

        TextView text = (TextView) this.findViewById(IdRes2.tv_empty_tip);
        if (!hasRealItem) {
            String ext = "";
            // Page types 10, 12 and 11 each add their own suffix to the prefix; any other type
            // shows the prefix alone.
            if (pageType == 10) {
                ext = context.getString(StringIds.empty_tip_comment);
            } else if (pageType == 12) {
                ext = context.getString(StringIds.empty_tip_reply);
            } else if (pageType == 11) {
                ext = context.getString(StringIds.empty_tip_sub_reply);
            }
            String hint = context.getString(StringIds.empty_tip_prefix) + ext;
            text.setVisibility(VISIBLE);
            text.setText(hint);
        } else {
            text.setVisibility(GONE);
        }
    }

    public void updateHeight(RecyclerView listView) {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // The view is made shorter than the list by DensityUtil.dp2px(context, 50): a 1200 px list
        // and a 100 px result give 1100 px. It needs layout params already set, as inflating with
        // a parent provides.
        layoutParams.height = listView.getHeight() - DensityUtil.dp2px(context, 50.0F);
        this.setLayoutParams(layoutParams);
    }

    public void refresh(RecyclerView listView, int position, int pageType) {
        // Only the tip visibility and text are updated.
        updateEmptyText(listView, pageType);
    }
}
