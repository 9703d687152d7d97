/*
 * Lays out InfoAuthorVideoView children in a two-column grid inside a RelativeLayout, reusing a
 * pool of children from one bind to the next. setParams must run first, because it binds the
 * layout fields and computes the column width and gap that getOrCreateVideoView applies. bind
 * picks its data by channel type: either a pair of entries from itemParams.items chosen by the
 * item's index, or the nested list in the item's own bean. It creates or reuses one child per
 * entry, then hides the pooled children beyond that count.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bili.DeviceInfoHelper;
import bili.DimenIds;
import bili.InformationItem;
import bili.ItemParams;
import bili.ResourceIds5;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;

import java.util.ArrayList;
import java.util.List;
import bili.IdRes;

/**
 * Item: 视频集合（数据展示为分栏形式）
 */
@Deprecated
public class InfoAuthorVideoColumnView extends InfoItemView {
    @BindView(IdRes.container)
    RelativeLayout mContainer;
    @BindView(IdRes.titleDescView)
    TitleDescView mTitleDescView;
    @BindView(IdRes.divider)
    View mDivider;

    /**
     * Column width and gap in pixels, set by setParams and applied to every child's layout params.
     */
    private int itemWidth;
    private int itemMargin;

    /**
     * Children in container order; the pool only grows, and entries past the current count are
     * hidden rather than removed.
     */
    private List<View> videoViews = new ArrayList<>();

    public InfoAuthorVideoColumnView(Context context) {
        super(context);
    }

    /**
     * Reuses the pooled child at index or appends a new one to both the pool and mContainer, then
     * gives it the id and fresh layout params. Even indices after the first go below lastId, and
     * odd ones go to its right with a matching top. Index 0 ignores lastId.
     */
    private InfoAuthorVideoView getOrCreateVideoView(int index, int id, int lastId) {
        InfoAuthorVideoView view;
        if (videoViews.size() > index) {
            view = (InfoAuthorVideoView) videoViews.get(index);
        } else {
            view = new InfoAuthorVideoView(context);
            videoViews.add(view);
            mContainer.addView(view);
        }
        view.setId(id);
        view.setParams(itemParams);

        // 2列布局
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        if (index == 0) {
            // 第一个view不需要相对定位
        } else if (index % 2 == 0) {
            // 下方的view
            params.addRule(RelativeLayout.BELOW, lastId);
            params.topMargin = itemMargin;
        } else {
            // 右边的view
            params.addRule(RelativeLayout.RIGHT_OF, lastId);
            params.addRule(RelativeLayout.ALIGN_TOP, lastId);
            params.leftMargin = itemMargin;
        }
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Shorter data after longer data leaves no stale cells, because children past total become
     * GONE and take no space.
     */
    private void updateVisibleViews(int total) {
        for (int i = 0; i < videoViews.size(); i++) {
            int visibility = i < total ? View.VISIBLE : View.GONE;
            View view = videoViews.get(i);
            view.setVisibility(visibility);
        }
    }

    @Override
    public void bind(InformationItem item) {
        super.bind(item);
        mTitleDescView.setVisibility(View.GONE);

        int pos = item.index;
        int size = 2;

        if (Channel.isLive2(itemParams.channel.type)) {
            // 推送项，展示为内部2列，所以取出内部下标2倍的推送界面进行展示
            mDivider.setVisibility(View.GONE);

            // Trace: with 5 entries and pos 2, index is 4, and 4 + 1 >= 5 gives size 1, so only
            // entry 4 is bound and the second cell is hidden.
            int index = pos * 2;
            if (index + 1 >= itemParams.items.size()) {
                size = 1;
            }
            // 2列，最多有两个view
            for (int i = 0; i < size; i++) {
                // For i = 1 the id 10001 is placed right of 10000; for i = 0 the computed lastId
                // goes unused.
                int id = 10000 + i;
                int lastId = id - 1;
                InfoAuthorVideoView view = getOrCreateVideoView(i, id, lastId);
                view.setParams(itemParams);

                InformationItem v = new InformationItem();
                v.information = itemParams.items.get(index + i);
                v.viewType = v.information.f_type;
                v.index = item.index;

                view.bind(v);
            }
            updateVisibleViews(size);
        } else {
            mDivider.setVisibility(View.VISIBLE);

            InformationBean data = item.information;
            // A null bean or an empty list binds no children, so updateVisibleViews hides every
            // pooled child and the title is still updated.
            List<InformationBean> informationList = data == null ? null : data.list;
            size = informationList == null ? 0 : informationList.size();
            for (int i = 0; i < size; i++) {
                int id = 10000 + i;
                // A row's left cell anchors both of its neighbours: 10001 goes right of 10000,
                // 10002 goes below 10000, and 10003 goes right of 10002. Because 10000 is even, id
                // parity matches index parity.
                int lastId = id % 2 == 0 ? id - 2 : id - 1;
                InfoAuthorVideoView view = getOrCreateVideoView(i, id, lastId);
                view.setParams(itemParams);

                InformationItem v = new InformationItem();
                v.information = informationList.get(i);
                v.viewType = v.information.f_type;
                v.index = item.index;

                view.bind(v);
            }
            updateVisibleViews(size);
        }

        // The title shows for viewType 15 or for a bean flagged isShowTitleOnly; otherwise it
        // stays hidden with its arrow off.
        if (item.viewType == 15 || (item.information != null && item.information.isShowTitleOnly)) {
            mTitleDescView.setVisibility(View.VISIBLE);
            mTitleDescView.setInfo(item);
            mTitleDescView.setArrowVisible(true);
        } else {
            mTitleDescView.setVisibility(View.GONE);
            mTitleDescView.setArrowVisible(false);
        }
    }

    @Override
    public void setParams(ItemParams params) {
        super.setParams(params);
        // Fills the @BindView fields, so it must precede bindCallback here and any call to bind.
        ButterKnife.bind(this);
        setOnClickListener(null);
        setOnLongClickListener(null);

        mTitleDescView.bindCallback(itemParams);

        // 计算每列的宽度和间距
        Resources res = context.getResources();
        itemMargin = res.getDimensionPixelOffset(DimenIds.dimenItemMargin);
        // Two columns share the getNavigationBarHeight value, minus twice the horizontal padding
        // and one gap: with 1080, 30 and 20 that is (1080 - 60 - 20) / 2 = 500 pixels.
        itemWidth = (DeviceInfoHelper.getNavigationBarHeight(context) - res.getDimensionPixelOffset(DimenIds.dimenHorizontalPadding) * 2 - itemMargin) / 2;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.layoutInfoAuthorVideoColumn;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }
}
