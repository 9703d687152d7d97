/*
 * A list row that shows up to two InformationBeans side by side, taken from the first two entries
 * of the item's bean.list. setParams must run before bind: it runs ButterKnife.bind to fill the
 * @BindView fields, adds a bottom divider and hides both video-time labels. bind does nothing
 * while the stored itemParams or its host is null. Each card gets its image, title, like and
 * comment counts, a click tag and a newly created TimeAndCommentView. The whole row hides itself
 * when the list is empty or null.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bili.ColorRes2;
import bili.DensityUtil;
import bili.ImageViewLoader;
import bili.ItemParams;
import bili.InformationItem;
import bili.ResourceIds5;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;

import java.util.List;
import bili.ViewIds;

public class InfoDoubleColumnItemView extends InfoItemView {

    @BindView(ViewIds.ivLeft)
    ImageView ivLeft;

    @BindView(ViewIds.tvLeftTitle)
    TextView tvLeftTitle;

    @BindView(ViewIds.tvLeftVideoTime)
    TextView tvLeftVideoTime;

    @BindView(ViewIds.tvLeftLike)
    TextView tvLeftLike;

    @BindView(ViewIds.tvLeftComment)
    TextView tvLeftComment;

    @BindView(ViewIds.llLeft)
    View llLeft;

    @BindView(ViewIds.leftDescView)
    ViewGroup leftDescView;

    @BindView(ViewIds.ivLeftVideoLogo)
    ImageView ivLeftVideoLogo;

    @BindView(ViewIds.ivRight)
    ImageView ivRight;

    @BindView(ViewIds.tvRightTitle)
    TextView tvRightTitle;

    @BindView(ViewIds.tvRightVideoTime)
    TextView tvRightVideoTime;

    @BindView(ViewIds.tvRightLike)
    TextView tvRightLike;

    @BindView(ViewIds.tvRightComment)
    TextView tvRightComment;

    @BindView(ViewIds.llRight)
    View llRight;

    @BindView(ViewIds.rightDescView)
    ViewGroup rightDescView;

    @BindView(ViewIds.ivRightVideoLogo)
    ImageView ivRightVideoLogo;

    public InfoDoubleColumnItemView(Context context) {
        super(context);
    }

    @Override
    protected void updateAuthorDesc() {
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.infoDoubleColumnLayout;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    public void bind(InformationItem itemParams) {
        // The guard checks the itemParams field stored by setParams, not the argument; the
        // argument is used below only for its index and bean.
        if (this.itemParams == null || this.itemParams.host == null) {
            return;
        }
        int index = itemParams.index;
        InformationBean bean = itemParams.information;

        final List<InformationBean> list = bean.list;
        if (list != null && list.size() > 0) {
            /* 也要明确告诉视图是显示的 */
            setVisibility(View.VISIBLE);
            InformationBean leftInfoBean = bean.list.get(0);
            InformationBean rightInfoBean;
            // With a single entry, the right card is made INVISIBLE further down, so the left card
            // keeps its half-width slot.
            if (bean.list.size() >= 2) {
                rightInfoBean = bean.list.get(1);
            } else {
                rightInfoBean = null;
            }

            ImageViewLoader.loadWithOptions(leftInfoBean.f_icon, ivLeft, imageOptions);

            tvLeftTitle.setText(leftInfoBean.f_title);
            tvLeftLike.setText(leftInfoBean.f_likedCount + "\u8d5e");
            // Each card gets its own position: row index 3 tags the left card 6 and the right card
            // 7, so positions never collide across rows.
            InfoItemView.bindItemTag(llLeft, leftInfoBean, index * 2);
            llLeft.setOnClickListener(clickListener);

            // Only beans that are actually bound into a card get f_showed set to 1.
            leftInfoBean.f_showed = 1;

            // Each card's bean is wrapped in its own InformationItem, carrying the row's index, so
            // TimeAndCommentView receives a normal single item.
            InformationItem leftItem = new InformationItem();
            leftItem.viewType = leftInfoBean.f_type;
            leftItem.information = leftInfoBean;
            leftItem.index = index;
            // The previous TimeAndCommentView is removed first; otherwise every rebind of a reused
            // row would stack another one.
            leftDescView.removeAllViews();
            TimeAndCommentView timeAndCommentView = new TimeAndCommentView(context);
            timeAndCommentView.bindData(this.itemParams);
            timeAndCommentView.updateInfo(leftItem);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftDescView.addView(timeAndCommentView, layoutParams);

            boolean isLive = false;
            // On a live channel both video logos stay hidden whatever f_isVideo says; elsewhere a
            // logo shows only when f_isVideo is exactly 1. This line dereferences channel from the
            // stored itemParams.
            if (Channel.isLive(this.itemParams.channel.type)) {
                isLive = true;
            }

            if (isLive) {
                ivLeftVideoLogo.setVisibility(View.GONE);
            } else if (leftInfoBean.f_isVideo == 1) {
                ivLeftVideoLogo.setVisibility(View.VISIBLE);
            } else {
                ivLeftVideoLogo.setVisibility(View.GONE);
            }
            tvLeftComment.setText(leftInfoBean.f_commentNum + "\u8bc4\u8bba");

            if (rightInfoBean != null) {
                llRight.setVisibility(View.VISIBLE);
                ImageViewLoader.loadWithOptions(rightInfoBean.f_icon, ivRight, imageOptions);
                tvRightTitle.setText(rightInfoBean.f_title);
                tvRightLike.setText(rightInfoBean.f_likedCount + "\u8d5e");
                InfoItemView.bindItemTag(llRight, rightInfoBean, index * 2 + 1);
                llRight.setOnClickListener(clickListener);

                InformationItem rightItem = new InformationItem();
                rightItem.viewType = rightInfoBean.f_type;
                rightItem.information = rightInfoBean;
                rightItem.index = index;
                if (rightDescView != null) {
                    rightDescView.removeAllViews();
                    TimeAndCommentView rightTimeAndCommentView = new TimeAndCommentView(context);
                    rightTimeAndCommentView.bindData(this.itemParams);
                    rightTimeAndCommentView.updateInfo(rightItem);
                    ViewGroup.LayoutParams rightLayoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    rightDescView.addView(rightTimeAndCommentView, rightLayoutParams);
                }

                if (isLive) {
                    ivRightVideoLogo.setVisibility(View.GONE);
                } else if (rightInfoBean.f_isVideo == 1) {
                    ivRightVideoLogo.setVisibility(View.VISIBLE);
                } else {
                    ivRightVideoLogo.setVisibility(View.GONE);
                }
                tvRightComment.setText(rightInfoBean.f_commentNum + "\u8bc4\u8bba");

                rightInfoBean.f_showed = 1;
            } else {
                llRight.setVisibility(View.INVISIBLE);
                // The listener is cleared so the reused right card no longer holds the handler set
                // for an earlier item.
                llRight.setOnClickListener(null);
            }
        } else {
            /* 也要明确告诉视图是隐藏的 */
            setVisibility(GONE);
        }
    }

    @Override
    public void setParams(ItemParams params) {
        // super.setParams runs first, before the views are bound. ButterKnife.bind then has to
        // precede the two setVisibility calls below, which use bound fields. Clearing the row's
        // own click listeners leaves only the two cards clickable, and every call appends another
        // divider view.
        super.setParams(params);
        ButterKnife.bind(this);
        setOnClickListener(null);
        setOnLongClickListener(null);
        addDivider();
        tvLeftVideoTime.setVisibility(View.GONE);
        tvRightVideoTime.setVisibility(View.GONE);
        setBackgroundResource(0);
    }

    /**
     * Adds a 1 px line pinned to the bottom with 16 dp side margins, converted to pixels; at a
     * density of 2 the margins come to 32 px.
     */
    private void addDivider() {
        View view = new View(context);
        int margin16 = DensityUtil.dp2px(context, 16);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.topMargin = DensityUtil.dp2px(context, 12);
        layoutParams.leftMargin = margin16;
        layoutParams.rightMargin = margin16;
        layoutParams.gravity = Gravity.BOTTOM;
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(ColorRes2.divider);
        addView(view);
    }
}
