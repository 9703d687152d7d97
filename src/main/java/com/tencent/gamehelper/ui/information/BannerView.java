/*
 * Renders a horizontally auto-scrolling banner strip from a list of BannerItem entries, with dot
 * indicators and per-game styling. The constructor inflates a platform-specific layout and wires
 * the pager and indicators. setupBanner must then create the adapter over the shared items list
 * before setData runs, because setData copies the data in and calls applyBannerLayout, which uses
 * the adapter. applyBannerLayout sizes the container and sets visibility and auto-scroll, then
 * applyStyle picks carousel styling for CFIP or NZIP games or page styling otherwise, both keyed
 * by bannerType. resume and pause start and stop auto-scroll from outside.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.ActivityUiUtils;
import bili.AppContext;
import bili.BannerItem;
import bili.ColorRes2;
import bili.FloatDensityUtil;
import bili.DimenRes;
import bili.DrawableRes2;
import bili.ExposeReporter;
import bili.GameIdMapping;
import bili.IdRes;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageLoadOptions;
import bili.ResourceIds5;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;
import cn.trinea.android.view.autoscrollviewpager.ScaleTransformer;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.ui.information.adapter.BannerFragmentExAdapter;
import com.tencent.gamehelper.ui.information.view.IndicatorView;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {
    private View root;
    private AutoScrollViewPager viewPager;
    private ViewGroup bannerContainer;

    /**
     * Passed to the adapter in setupBanner; setData clears and refills this same instance rather
     * than assigning a new list.
     */
    private List<BannerItem> items = new ArrayList<>();
    private BannerFragmentExAdapter adapter;
    private IndicatorView indicator;
    private View divider;

    /**
     * Second dot indicator, present only when the inflated layout contains it (findViewById gives
     * null otherwise); bound to the pager only for CFIP or NZIP games and made visible only by the
     * carousel styling.
     */
    private IndicatorView secondaryIndicator;
    private View extraContainer;

    /**
     * Shows the first item's image in carousel styling when category matches the literal checked
     * there; hidden in every other style.
     */
    private ImageView eventImage;

    /**
     * Default placeholder options; the alternate set is used for the event image only when the
     * current sub-game id is 20003.
     */
    private ImageLoadOptions placeholderOptions;
    private ImageLoadOptions altPlaceholderOptions;

    /**
     * Set by setupBanner and passed to the style methods as pageStyle; value 1 also narrows the
     * 16:9 width for games other than CFIP.
     */
    private int bannerType;
    private String category;

    /**
     * Inflation must come first, since every findViewById below searches the freshly inflated
     * children. Auto-scroll advances every 5000 ms, and the duration factor 3.0 slows the
     * page-change animation.
     */
    private void init() {
        placeholderOptions = new ImageLoadOptions().placeholder(DrawableRes2.placeholderDrawable);
        altPlaceholderOptions = new ImageLoadOptions().placeholder(DrawableRes2.altPlaceholderDrawable);
        inflateLayout();
        root = this;
        bannerContainer = findViewById(IdRes.bannerContainer);
        divider = findViewById(IdRes.divider);
        viewPager = findViewById(IdRes.viewPager);
        viewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
        viewPager.setInterval(5 * 1000);
        viewPager.setAutoScrollDurationFactor(3.0);
        indicator = findViewById(IdRes.indicator);
        indicator.setDotMarginLeft(getResources().getDimensionPixelSize(DimenRes.dotMarginLeft));
        indicator.setDotMarginRight(getResources().getDimensionPixelSize(DimenRes.dotMarginRight));
        // CFIP games use their own dot drawables; the secondary indicator always uses the CFIP
        // set.
        if(GameManager.isCFIP()){
            indicator.setDotResNormal(DrawableRes2.dotNormalCfip);
            indicator.setDotResSelected(DrawableRes2.dotSelectedCfip);
        }else {
            indicator.setDotResNormal(DrawableRes2.dotNormal);
            indicator.setDotResSelected(DrawableRes2.dotSelected);
        }

        extraContainer = findViewById(IdRes.extraContainer);

        eventImage = findViewById(IdRes.eventImage);

        secondaryIndicator = findViewById(IdRes.secondaryIndicator);
        if (secondaryIndicator != null) {
            secondaryIndicator.setDotMarginLeft(getResources().getDimensionPixelSize(DimenRes.dotMarginLeft));
            secondaryIndicator.setDotMarginRight(getResources().getDimensionPixelSize(DimenRes.dotMarginRight));
            secondaryIndicator.setDotResNormal(DrawableRes2.dotNormalCfip);
            secondaryIndicator.setDotResSelected(DrawableRes2.dotSelectedCfip);
        }
    }

    /**
     * Inflates into this view itself, choosing the layout by GameIdMapping.platformId: 1003 and
     * 10020 each have their own layout, and any other value uses the default one.
     */
    private void inflateLayout() {
        // 按平台选择布局
        int platformId = GameIdMapping.platformId;
        if (platformId == 1003){
            LayoutInflater.from(getContext()).inflate(ResourceIds5.bannerLayout1003, this);
        }else if (platformId == 10020){
            LayoutInflater.from(getContext()).inflate(ResourceIds5.bannerLayout10020, this);
        }else {
            LayoutInflater.from(getContext()).inflate(ResourceIds5.bannerLayout, this);
        }
    }

    public BannerView(@NonNull Context context) {
        super(context);
        init();
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Requires adapter to be set. With useScaleHeight and existing layout params, the container
     * height is 16:9 of the screen width: a 1080 px screen with a 96 px dpToPx(32) inset gives
     * 984*9/16f + 0.5 = 554 px, the +0.5 making the int cast round to nearest.
     */
    private void applyBannerLayout(boolean useScaleHeight) {
        if (useScaleHeight && getLayoutParams() != null) {
            if (bannerContainer != null) {
                int actual = DeviceUtils.getScreenWidth(getContext());
                if ((!GameManager.isCFIP() && bannerType == 1)) {
                    //16dp左右收缩
                    actual -= FloatDensityUtil.dpToPx(getContext(), 32);
                }
                int height = (int) (actual * 9 / 16f + 0.5f);
                bannerContainer.getLayoutParams().height = height;
            }
        } else if(GameManager.isNZIP()){
            // NZIP情况，高度按固定宽高比计算
            int actual = DeviceUtils.getScreenWidth(getContext());
            //16dp左右收缩
            actual -= FloatDensityUtil.dpToPx(getContext(), 32);
            int height = (int) (actual * 0.46859902f + 0.5f);
            bannerContainer.getLayoutParams().height = height;
        }

        // Looping is switched on only for exactly two items; one item, or three or more, leave it
        // off.
        if (items.size() == 2) {
            adapter.setLooping(true);
        } else {
            adapter.setLooping(false);
        }
        adapter.notifyDataSetChanged();

        // Before the first layout pass getWidth is 0, so the measured width is used instead; the
        // adapter receives it as the indicator margin.
        if (indicator != null) {
            indicator.refreshDots();
            int indicatorWidth = indicator.getWidth();
            if (indicatorWidth == 0) {
                indicatorWidth = indicator.getMeasuredWidth();
            }
            adapter.setIndicatorMargin(indicatorWidth);
        }

        if (secondaryIndicator != null) {
            secondaryIndicator.refreshDots();
        }

        // With no items the whole view, pager and divider collapse and auto-scroll stops.
        if (items.size() == 0) {
            viewPager.stopAutoScroll();
            root.setVisibility(GONE);
            viewPager.setVisibility(GONE);
            divider.setVisibility(GONE);
        } else {
            root.setVisibility(VISIBLE);
            viewPager.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
            // 只有一个banner图时停止自动滚动
            if (items.size() == 1) {
                // DNF games keep the indicator visible even for a single banner.
                if(!GameManager.isDNFIP()){
                    indicator.setVisibility(GONE);
                }
                viewPager.stopAutoScroll();
                viewPager.setCurrentItem(0);
            } else {
                viewPager.startAutoScroll(5 * 1000);
                // 从一个较大的、为条数整数倍的位置开始，便于循环滚动
                int startNum = (1000 / items.size()) / 2 * items.size();
                viewPager.setCurrentItem(startNum);
                adapter.notifyDataSetChanged();
            }
            // Styling runs after the visibility above and may override indicator and divider
            // visibility again.
            applyStyle();
            setVisibility(VISIBLE);
        }
    }

    /**
     * NZIP only: makes the extra container's inner view fill its parent's height; called by the
     * carousel styling when pageStyle is 1.
     */
    private void adjustContainerHeight() {
        if (GameManager.isNZIP()) {
            View extraInnerView = extraContainer.findViewById(IdRes.extraInnerView);
            ViewGroup.LayoutParams extraContainerLayoutParams = extraInnerView.getLayoutParams();
            extraContainerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            extraInnerView.setLayoutParams(extraContainerLayoutParams);
        }
    }

    /**
     * Page styling for games other than CFIP and NZIP. It first resets: hides and unbinds the
     * secondary indicator, hides the extra and event views, shows the main indicator and divider
     * only for more than one item, and clears padding. The switch then applies the per-style
     * layout.
     */
    private void applyPageStyle(int pageStyle) {
        Context context = AppContext.getInstance().getContext();
        if (secondaryIndicator != null) {
            secondaryIndicator.setVisibility(View.GONE);
            secondaryIndicator.setViewPager(null);
        }
        if (extraContainer != null) {
            extraContainer.setVisibility(View.GONE);
        }
        if (eventImage != null) {
            eventImage.setVisibility(View.GONE);
        }
        if (indicator != null) {
            if (items.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
                findViewById(IdRes.divider).setVisibility(View.VISIBLE);
            }
        }
        if (items.size() == 0) {
            setVisibility(View.GONE);
        }
        bannerContainer.setClipToPadding(true);
        viewPager.setPadding(0, 0, 0, 0);
        switch (pageStyle) {
            case 1:
                if (GameManager.isDNFIP()){
                    // Side pages scale to 91%, and a negative page margin pulls them inward. On a
                    // 1080 px screen with dpToPx(8) = 24 px the margin is (int)(97.2 - 24) = 73,
                    // applied as -73. The pager height uses the NZIP ratio on 91% of the width.
                    ScaleTransformer scaleTransformer = new ScaleTransformer(0.91f, 1f);
                    viewPager.setPageTransformer(true, scaleTransformer);
                    int margin = (int) ((DeviceUtils.getScreenWidth(context) * 0.089999974f) - FloatDensityUtil.dpToPx(context, 8));
                    viewPager.setPageMargin(-margin);

                    int height = (int) (DeviceUtils.getScreenWidth(context) * 0.91f * 0.46859902f);
                    ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                    layoutParams.height = height;
                    viewPager.setLayoutParams(layoutParams);
                } else {
                    ScaleTransformer scaleTransformer = new ScaleTransformer(1f, 1f);
                    viewPager.setPageTransformer(true, scaleTransformer);
                    viewPager.setPageMargin(FloatDensityUtil.dpToPx(context, 8));
                    // 16 dp side padding with clipping off lets neighbouring pages draw inside the
                    // padding, separated by the 8 dp page margin.
                    viewPager.setPadding(FloatDensityUtil.dpToPx(context, 16), 0, FloatDensityUtil.dpToPx(context, 16), 0);
                    viewPager.setClipToPadding(false);
                    bannerContainer.setClipToPadding(false);
                }
                root.setBackgroundResource(ColorRes2.bannerBackground);
                if (indicator != null) {
                    indicator.setBackgroundResource(0);
                }
                // Keeps up to three pages alive on each side of the current one.
                viewPager.setOffscreenPageLimit(3);
                root.setPadding(0,FloatDensityUtil.dpToPx(context, 8),0,0);
                break;
            case 2:
                // Plain paging: no transformer and only one off-screen page on each side.
                viewPager.setPageTransformer(true, null);
                viewPager.setClipToPadding(true);
                root.setBackgroundResource(ColorRes2.bannerBackground);
                if (indicator != null) {
                    indicator.setBackgroundResource(0);
                }
                viewPager.setOffscreenPageLimit(1);
                break;
            default:
                // Any other style shows full-width pages with no scaling or margin; DNF also sets
                // the pager height to the screen width times the ratio.
                ScaleTransformer scaleTransformer = new ScaleTransformer(1f, 1f);
                viewPager.setPageTransformer(true, scaleTransformer);
                viewPager.setPageMargin(0);
                if (GameManager.isDNFIP()) {
                    root.setBackgroundResource(ColorRes2.bannerBackground);
                    int height = (int) (DeviceUtils.getScreenWidth(context) * 0.46859902f);
                    ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                    layoutParams.height = height;
                    viewPager.setLayoutParams(layoutParams);
                }
                viewPager.setClipToPadding(false);
                bannerContainer.setClipToPadding(false);
                viewPager.setPadding(0, 0, 0, 0);
                ActivityUiUtils.setMargins2(viewPager,0,0,0,0);
                if(indicator!=null){
                    GameManager.isDNFIP();
                }
                break;
        }
    }

    /**
     * Carousel styling for CFIP and NZIP games. It hides the divider, hides and unbinds the main
     * indicator, and shows the secondary indicator for more than one item. The secondary
     * indicator's layout params are read first and set back at the end.
     */
    private void applyCarouselStyle(int pageStyle) {
        Context context = AppContext.getInstance().getContext();
        if (indicator != null) {
            findViewById(IdRes.divider).setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            indicator.setViewPager(null);
        }
        if (secondaryIndicator != null) {
            if (items.size() > 1) {
                secondaryIndicator.setVisibility(View.VISIBLE);
            }

        }
        if (items.size() == 0) {
            setVisibility(View.GONE);
        }

        FrameLayout.LayoutParams sip = (FrameLayout.LayoutParams) secondaryIndicator.getLayoutParams();

        // The category literal takes priority over pageStyle: the view shows a static event image,
        // with the pager moved down below it.
        if("赛事".equals(category)){
            viewPager.setPageTransformer(true, null);
            viewPager.setClipToPadding(true);
            root.setBackgroundResource(ColorRes2.eventBackground);
            viewPager.setOffscreenPageLimit(1);
            extraContainer.setVisibility(View.GONE);
            eventImage.setVisibility(VISIBLE);
            //清除padding
            root.setPadding(0,0,0,0);
            // 根布局上移3dp
            ActivityUiUtils.setMargins2(root,0, -FloatDensityUtil.dpToPx(context,3),0,0);
            // viewpager下移16dp
            ActivityUiUtils.setMargins2(viewPager,0, FloatDensityUtil.dpToPx(context, 16),0,0);

            // Falls back to an empty URL when there are no items or the first item is null.
            String url = "";
            if(items.size()>0){
                BannerItem item = items.get(0);
                if(item!=null){
                    url = item.imageUrl;
                }
            }
            // Sub-game 20003 gets the alternate placeholder; every other sub-game gets the default
            // one.
            if(AccountMgr.getInstance().getCurrentSubGameId() == 20003 ){
                ImageViewLoader.loadWithOptions(url, eventImage, altPlaceholderOptions);
            } else {
                ImageViewLoader.loadWithOptions(url, eventImage, placeholderOptions);
            }

        } else if (pageStyle == 0) {
            ScaleTransformer scaleTransformer = new ScaleTransformer(1f, 1f);
            viewPager.setPageTransformer(true, scaleTransformer);
            viewPager.setPageMargin(FloatDensityUtil.dpToPx(context, 8));
            viewPager.setClipToPadding(false);
            root.setBackgroundResource(ColorRes2.bannerBackground);
            viewPager.setOffscreenPageLimit(3);
            extraContainer.setVisibility(View.GONE);
            root.setPadding(0, FloatDensityUtil.dpToPx(context, 8), 0, 0);
        } else if (pageStyle == 1) {
            viewPager.setPageTransformer(true, null);
            viewPager.setClipToPadding(true);
            root.setBackgroundResource(ColorRes2.bannerBackground);
            viewPager.setOffscreenPageLimit(1);
            extraContainer.setVisibility(View.VISIBLE);
            adjustContainerHeight();
        } else {
            viewPager.setPageTransformer(true, null);
            viewPager.setPageMargin(0);
            viewPager.setPadding(0, 0, 0, 0);
            ActivityUiUtils.setMargins2(viewPager,0,0,0,0);
            extraContainer.setVisibility(View.GONE);
        }
        secondaryIndicator.setLayoutParams(sip);
    }

    /**
     * Carousel styling for CFIP or NZIP, page styling otherwise, both receiving bannerType as
     * pageStyle.
     */
    private void applyStyle() {
        if (GameManager.isCFIP()|| GameManager.isNZIP()) {
            applyCarouselStyle(bannerType);
        } else {
            applyPageStyle(bannerType);
        }
    }

    /**
     * Auto-scroll is stopped before hiding, so the pager does not keep advancing while gone.
     */
    public void hide() {
        pause();
        setVisibility(View.GONE);
    }

    /**
     * Creates the adapter over items with a start-event bundle (eventId is eventFlag + 27, plus
     * module, card positions, channel and bannerType) and binds the indicators. The secondary
     * indicator is bound only for CFIP or NZIP. Must be called before setData.
     */
    public void setupBanner(FragmentManager fragmentManager, long channelId, int bannerType, int eventFlag, int modId, int parentCardId, int cardId, String category, SwipeRefreshLayout swipe) {
        this.bannerType = bannerType;
        this.category = category;

        Bundle startEvent = new Bundle();
        startEvent.putInt("eventId", eventFlag + 27);
        startEvent.putInt("modId", modId);
        startEvent.putInt("pos1", parentCardId);
        startEvent.putInt("pos2", cardId);
        startEvent.putLong("channelId", channelId);
        startEvent.putInt("bannerType", bannerType);
        adapter = new BannerFragmentExAdapter(fragmentManager, items, startEvent, viewPager);
        viewPager.setAdapter(adapter);
        if (indicator != null) {
            indicator.setViewPager(viewPager);
        }
        if (GameManager.isCFIP() || GameManager.isNZIP()) {
            if (secondaryIndicator != null) {
                secondaryIndicator.setViewPager(viewPager);
            }
        }

        // While a finger is on the pager the refresh layout is disabled, and UP or CANCEL
        // re-enables it. Returning false leaves the event for the pager to handle.
        if (swipe != null) {
            viewPager.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    swipe.setEnabled(false);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_CANCEL:
                            swipe.setEnabled(true);
                            TLog.d("BannerView", "BannerView.onTouch: ACTION_CANCEL");
                            break;
                        case MotionEvent.ACTION_UP:
                            swipe.setEnabled(true);
                            TLog.d("BannerView", "BannerView.onTouch: ACTION_UP");
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Null or empty data hides the view but leaves the previous items in place. Otherwise items
     * are replaced and laid out, then each non-null item with raw JSON reports its iInfoId
     * (optLong gives 0 when absent), and the reporter is flushed after each one.
     */
    public void setData(List<BannerItem> data, ExposeReporter exposeReporter, boolean useScaleHeight) {
        if (data == null || data.size() == 0) {
            hide();
        } else {
            items.clear();
            items.addAll(data);
            applyBannerLayout(useScaleHeight);
            for (BannerItem item : data) {
                if (item != null && item.raw != null && exposeReporter != null) {
                    exposeReporter.addExposeId(item.raw.optLong("iInfoId"));
                    exposeReporter.flushAll();
                }
            }
        }
    }

    /**
     * Auto-scroll restarts only with two or more items, matching applyBannerLayout, which stops it
     * for zero or one.
     */
    public void resume() {
        if (items == null || items.size() <= 1) {
            return;
        }
        viewPager.startAutoScroll();
    }

    public void pause() {
        viewPager.stopAutoScroll();
    }
}
