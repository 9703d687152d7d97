/*
 * Base for horizontally scrolling promotion cards. setParams binds the list and more button with
 * ButterKnife, clears the card's own click listener, hands the list the parent pagers and refresh
 * layout from ItemParams, sets an 8dp divider and installs the adapter from createAdapter.
 * Subclasses fill that adapter in bind, so setParams must come first.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.DensityUtil;
import bili.IdRes;
import bili.ItemParams;
import bili.ResourceIds5;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meetme.android.horizontallistview.InsideHorizontalListView;
import com.tencent.gamehelper.view.ParentViewPager;

import java.util.List;

public abstract class InfoPromoBaseItemView extends InfoItemView
{
    /**
     * Null until setParams binds it.
     */
    @BindView(IdRes.list_view) InsideHorizontalListView mListView;
    @BindView(IdRes.more_btn) TextView moreView;

    protected BaseAdapter adapter;

    public InfoPromoBaseItemView(Context context) {
        super(context);
    }

    @Override        
    protected int getLayoutId()
    {
        return ResourceIds5.info_promo_item;
    }

    @Override
    protected int getTitleId()
    {
        return IdRes.item_title;
    }
    
    @Override
    public void setParams(ItemParams itemParams)
    {
        super.setParams(itemParams);
        // Must come first, since every later use of mListView needs the bound view.
        ButterKnife.bind(this);

        // Item clicks arrive through the list's listener that subclasses set, not through the
        // card.
        setOnClickListener(null);

        // 设置parentViewPager
        List<ParentViewPager> parentViewPagers = itemParams.parentViewPagers;
        if (parentViewPagers != null) {
            mListView.setParentViewPager(parentViewPagers);
        }
        SwipeRefreshLayout swipeRefreshLayout = itemParams.refreshLayout;
        if (swipeRefreshLayout != null) {
            mListView.setSwipeLayout(swipeRefreshLayout);
        }
        
        // 设置 item 分隔宽度
        mListView.setDividerWidth(DensityUtil.dp2px(context, 8.0f));

        // Each setParams call makes a new adapter and replaces the previous one along with its
        // data.
        adapter = createAdapter();
        mListView.setAdapter(adapter);
    }

    /**
     * Called once per setParams; the result goes into adapter and onto the list.
     */
    protected abstract BaseAdapter createAdapter();
}
