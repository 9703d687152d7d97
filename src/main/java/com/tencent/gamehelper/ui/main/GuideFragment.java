/*
 * Shows a swipeable guide with one page per image resource id that the caller supplies, in a
 * ViewPager with a circle indicator. setImageIds must be called before the view is created,
 * because onViewCreated binds the pager and indicator and then builds the pages from the stored
 * list. If the list is null, the pager never gets an adapter. The inner adapter shows the enter
 * button only on the final page, and tapping that button calls finishGuide, which sends a
 * broadcast and closes the host when it is a GuideActivity.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends BaseFragment {

    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    /**
     * Inflated page views, one per entry in imageIds and in the same order. The adapter adds and
     * removes these same instances; it does not inflate new ones.
     */
    private List<View> pages;
    private GuidePagerAdapter pagerAdapter;

    /**
     * Image resource ids set through setImageIds. The adapter reads entry i for page i, so this
     * list and pages must stay the same length.
     */
    private List<Integer> imageIds;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root parameters are not resolved against the
        // container.
        return inflater.inflate(LayoutIds.fragmentGuide, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view that onCreateView just made. bindViews must run before
        // initPages, which uses viewPager and indicator.
        bindViews(getView());
        initPages();
    }

    private void initPages() {
        Activity activity = getActivity();
        // If no activity is attached, no pages are built and the pager keeps no adapter.
        if (activity == null) {
            return;
        }
        Context context = activity.getApplicationContext();
        // pages is created before the null check, so a missing id list still leaves an empty,
        // non-null list.
        pages = new ArrayList<>();
        if (imageIds == null) {
            return;
        }
        // One page is inflated per id: three ids give three pages at positions 0 to 2. Images are
        // assigned later, per position, in instantiateItem.
        for (Integer id : imageIds) {
            View view = LayoutInflater.from(context).inflate(LayoutIds.guidePageItem, null);
            pages.add(view);
        }
        pagerAdapter = new GuidePagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is hidden only on the last page. With three pages, selecting
                // position 2 hides it, and swiping back to 1 shows it again.
                if (position == pages.size() - 1) {
                    indicator.setVisibility(View.GONE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // An empty list (size 0) also hides the indicator. It stays hidden until a page change
        // fires the listener above.
        if (imageIds.size() <= 1) {
            // 只有一张图的时候不显示指示器
            indicator.setVisibility(View.GONE);
        }
    }

    private void bindViews(View view) {
        viewPager = view.findViewById(ViewIds3.guideViewPager);
        indicator = view.findViewById(ViewIds3.guideIndicator);
    }


    public void setImageIds(List<Integer> imageIds) {
        this.imageIds = imageIds;
    }

    /**
     * Pager adapter over the page views built in advance. It reads the fragment's imageIds by
     * position when a page is added.
     */
    class GuidePagerAdapter extends PagerAdapter {
        private List<View> views;
        /**
         * Acts only on clicks from the enter button, which is the only view it is attached to.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == ViewIds3.guideEnterButton) {
                    finishGuide();
                }
            }
        };
        public GuidePagerAdapter(List<View> pages) {
            this.views = pages;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // Clears the image before removing the page so an off-screen page does not hold the
            // bitmap. instantiateItem sets it again when the page comes back.
            View imageView = views.get(position);
            ((ImageView)imageView.findViewById(ViewIds3.guideImage)).setImageBitmap(null);
            container.removeView(imageView);
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageView = views.get(position);
            View experience = imageView.findViewById(ViewIds3.guideEnterButton);
            // The enter button is visible and clickable only on the final page, for example
            // position 2 of 3. Other positions have their listener removed.
            if (position == views.size() - 1) {
                experience.setVisibility(View.VISIBLE);
                experience.setOnClickListener(clickListener);
            } else {
                experience.setVisibility(View.GONE);
                experience.setOnClickListener(null);
            }
            ((ImageView)imageView.findViewById(ViewIds3.guideImage)).setImageResource(imageIds.get(position));
            // The page view itself is returned as the key, which isViewFromObject matches by
            // identity.
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }


    /**
     * The broadcast is sent whatever the host is. Result code 1000, finishing and the skipped exit
     * animation happen only when the host is a GuideActivity.
     */
    public void finishGuide() {
        Activity activity = getActivity();
        Intent intent = new Intent("com.tencent.gamehelper.GuideActivitfy.Finished");
        getContext().sendBroadcast(intent);
        if (activity != null && activity instanceof GuideActivity) {
            GuideActivity guideActivity = (GuideActivity)activity;
            guideActivity.setResult(1000);
            guideActivity.finish();
            guideActivity.overridePendingTransition(0, 0);
        }
    }


}
