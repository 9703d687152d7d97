/*
 * Shows a horizontal strip of recommended-circle cards with a "more" link. setCircles copies the
 * given list, and renderCircles rebuilds the container from scratch. It adds one
 * FeedRecommendCircleItemView per non-null circle, using a width derived once in initViews. The
 * more link opens the recommended-circles page and reports a stat.
 */
package com.tencent.gamehelper.ui.moment2.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.CircleRouter;
import bili.IdRes2;
import bili.SafeClickListener;
import bili.StatReporter;
import bili.DensityUtil;
import bili.LayoutRes;
import bili.DeviceInfoHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.view.CustomHorizontalScrollview;

import java.util.ArrayList;
import java.util.List;

public class FeedRecommendCircleView extends FrameLayout {
    @BindView(IdRes2.v_circle_more)
    protected View vCircleMore;
    @BindView(IdRes2.feed_circle)
    protected CustomHorizontalScrollview mFeedCircle;
    @BindView(IdRes2.game_item_container)
    protected LinearLayout mGameItemContainer;

    /**
     * Own copy of the last list passed to setCircles; it is never null.
     */
    private List<RecommentCircle> circles = new ArrayList<>();
    private int itemWidth=0;

    public FeedRecommendCircleView(@NonNull Context context) {
        this(context, null);
    }

    public FeedRecommendCircleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedRecommendCircleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(LayoutRes.feed_recommend_circle, this);
        ButterKnife.bind(this, rootView);
        vCircleMore.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                CircleRouter.openRecCircle(v.getContext());
                StatReporter.report("600", "23482");
            }
        });
        // Computed once, in pixels, as getNavigationBarHeight minus 56 dp. renderCircles uses it
        // to decide how wide each card is.
        itemWidth=DeviceInfoHelper.getNavigationBarHeight(getContext()) - DensityUtil.dpToPx(getContext(), 56);
    }

    private void renderCircles(){
        // Every render discards the old cards and creates fresh item views, each of which
        // registers its own join observer when attached.
        mGameItemContainer.removeAllViews();
        List<RecommentCircle>gameList=new ArrayList<>();
        if(null!=circles && circles.size()>0){
            gameList.addAll(circles);
        }
        for(RecommentCircle recommendCircle:gameList){
            if(recommendCircle==null){
                continue;
            }
            FeedRecommendCircleItemView itemView=new FeedRecommendCircleItemView(getContext(), recommendCircle);

            itemView.setTag(recommendCircle);
            // A width of 200 px or less becomes 0, so the cards share the container by weight 1.
            // E.g. an itemWidth of 150 gives width 0, while 900 requests 900 px per card.
            int width = itemWidth <=200?0:itemWidth;
            mGameItemContainer.addView(itemView,new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT,1));
        }
    }

    public void setCircles(List<RecommentCircle> circles) {
        // Passing null clears the strip. The list is copied, so later changes to the caller's list
        // are not shown until setCircles is called again.
        this.circles.clear();
        if(null!=circles){
            this.circles.addAll(circles);
        }
        renderCircles();
    }
}
