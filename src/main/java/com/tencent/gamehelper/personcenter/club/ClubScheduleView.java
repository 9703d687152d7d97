/*
 * A horizontal strip of club schedule cards with a button that opens the full course list.
 * bindData records the club id the button opens, and setItems copies the given ChartItems and
 * rebuilds the cards. renderItems removes all children, then adds one ClubCheduleItemView per
 * non-null item. The card width depends on how many items are shown.
 */
package com.tencent.gamehelper.personcenter.club;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.DensityUtil;
import bili.DeviceInfoHelper;
import bili.DrawableIds3;
import bili.ImageLoadOptions;
import bili.LayoutIds;
import bili.StatReporter;
import bili.ViewIds3;

import com.tencent.gamehelper.ui.information.schedule.InforScheduleCourseListActivity;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.view.CustomHorizontalScrollview;

import java.util.ArrayList;
import java.util.List;

public class ClubScheduleView extends FrameLayout {

    protected CustomHorizontalScrollview scrollView;
    protected LinearLayout itemContainer;
    private TextView moreButton;
    private List<ChartItem> items = new ArrayList<ChartItem>();
    private Context context;
    private long userId;
    private long clubId;

    private String addIconName = "headicon_add";
    private View.OnClickListener itemClickListener;
    private ImageLoadOptions imageOptions = new ImageLoadOptions().placeholder(DrawableIds3.T);

    public ClubScheduleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ClubScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClubScheduleView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated without a parent and then added with addView, so its root gets
        // FrameLayout default params instead of its own layout_ attributes.
        View rootView = LayoutInflater.from(context).inflate(LayoutIds.j1, null);
        scrollView = rootView.findViewById(ViewIds3.u4);
        itemContainer = rootView.findViewById(ViewIds3.t4);
        moreButton = rootView.findViewById(ViewIds3.v4);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // clubId stays 0 unless bindData ran before the tap.
                InforScheduleCourseListActivity.launch(getContext(), clubId);
                StatReporter.report("700", "25002");
            }
        });
        addView(rootView);
    }

    private void renderItems() {
        itemContainer.removeAllViews();
        // The loop works on a copy of the items, so the list can change without affecting the
        // cards being built.
        ArrayList<ChartItem> tempItems = new ArrayList<ChartItem>();
        if (items != null && items.size() >  0) {
            tempItems.addAll(items);
        }
        for (ChartItem item : tempItems) {
            if (item == null) {
                continue;
            }
            ClubCheduleItemView itemView = new ClubCheduleItemView(getContext(), item);
            // Each card is tagged with its ChartItem, so one shared click listener can tell which
            // card was tapped.
            itemView.setTag(item);
            if (itemClickListener != null) {
                itemView.setOnClickListener(itemClickListener);
            }
            int size = 0;
            ViewGroup.LayoutParams layoutParams;
            // The width comes from getNavigationBarHeight, and the division is integer division
            // done first. For example, with a base of 1001 px, three or more items get 500 × 1.15
            // = 575 px. Two items get 500 minus 6 dp, and one item gets 1001 minus 10 dp.
            if (tempItems.size() > 2) {
                size = (int) (DeviceInfoHelper.getNavigationBarHeight(getContext()) / 2 * 1.15f);
            } else if (tempItems.size() == 2) {
                size = DeviceInfoHelper.getNavigationBarHeight(getContext()) / 2 - DensityUtil.dpToPx(getContext(), 6.0f);
            } else {
                size = DeviceInfoHelper.getNavigationBarHeight(getContext()) - DensityUtil.dpToPx(getContext(), 10.0f);
            }
            layoutParams = new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemContainer.addView(itemView, layoutParams);
        }
    }

    public void bindData(ContextWrapper contextWrapper, Context context) {
        if (contextWrapper != null) {
            this.userId = contextWrapper.friendUserId;
            this.clubId = contextWrapper.clubid;
        }
        this.context = context;
    }

    public void setItems(List<ChartItem> items) {
        // items is never null. The caller's list is copied rather than kept, and passing null
        // clears all cards.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        renderItems();
    }
}
