/*
 * Hosts two synchronized ViewPagers: a strip of indicator views on top and a pager of child
 * fragments below, each fed by abstract methods that subclasses implement. Selecting a page in
 * either pager moves the other to the same index, and the indicator strip's container forwards its
 * touches to the indicator pager, turning short taps on an item into selections. Both pagers
 * rebuild every page on refreshAdapters, and their page transformers scale and fade pages by their
 * offset from the centre. When a parent pager is set, touches on the strip stop that parent from
 * intercepting the gesture.
 */
package com.tencent.gamehelper.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.ResId;
import bili.ResLayout;
import bili.TabDimenIds;
import bili.ViewTagUtil;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.ui.information.view.FixedSubPageAdapter;

public abstract class IndicatorViewPagerFragment extends BaseFragment {
    protected ViewPager indicatorPager;
    protected ViewPager contentPager;
    protected ViewGroup indicatorContainer;

    /**
     * Created in onViewCreated, so refreshAdapters and the listeners below need the view to exist
     * first.
     */
    public IndicatorPagerAdapter indicatorAdapter;
    public ContentPagerAdapter contentAdapter;

    private IndicatorPageTransformer indicatorTransformer;
    private ContentFragmentPageTransformer contentTransformer;
    protected ViewPager parentPager;
    /**
     * Keys for the two tags that instantiateItem puts on each indicator view: its page item and
     * whether it was current when built.
     */
    final int tagItemKey = 100;
    final int tagSelectedKey = 101;
    public IndicatorViewPagerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResLayout.fragment_indicator_view_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        indicatorPager = view.findViewById(ResId.indicator_pager);
        contentPager = view.findViewById(ResId.content_pager);
        indicatorContainer = view.findViewById(ResId.indicator_container);

        indicatorAdapter = new IndicatorPagerAdapter();
        indicatorPager.setAdapter(indicatorAdapter);
        indicatorTransformer = new IndicatorPageTransformer();
        indicatorPager.setPageTransformer(true, indicatorTransformer);

        contentAdapter = new ContentPagerAdapter(getChildFragmentManager());
        contentPager.setAdapter(contentAdapter);
        contentTransformer = new ContentFragmentPageTransformer();
        contentPager.setPageTransformer(true, contentTransformer);

        refreshAdapters();

        // Integer division gives how many indicator items fit across the screen, e.g. 1080 px /
        // 270 px = 4 pages kept alive on each side; the item width dimension must be nonzero.
        int itemWidthPx = getContext().getResources().getDimensionPixelSize(TabDimenIds.indicator_item_width);
        int screenWidthPx = DeviceUtils.getScreenWidth(getContext());
        int offsetLimit = screenWidthPx / itemWidthPx;
        indicatorPager.setOffscreenPageLimit(offsetLimit);
        indicatorContainer.setOnTouchListener(new View.OnTouchListener() {
            private int downX, downY;
            private View downView;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // With a parent pager set, the item under the finger is recorded and the
                        // parent is told not to intercept, so horizontal drags on the strip move
                        // the indicators instead of the outer pager.
                        if (parentPager != null) {
                            downView = findTouchedChild(event);
                            parentPager.requestDisallowInterceptTouchEvent(true);
                            downX = (int) event.getX();
                            downY = (int) event.getY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (parentPager != null) {
                            parentPager.requestDisallowInterceptTouchEvent(false);
                        }
                        ViewConfiguration vc = ViewConfiguration.get(v.getContext());
                        int slop = vc.getScaledTouchSlop();
                        int upX = (int) event.getX();
                        int upY = (int) event.getY();
                        // A move beyond the touch slop on either axis counts as a drag: clearing
                        // downView makes the tap check below fail, so only a near-still press and
                        // release selects an item.
                        if (Math.abs(upX - downX) > slop || Math.abs(upY - downY) > slop) {
                            downX = downY = 0;
                            downView = null;
                        }
                        // a tap that starts and ends on the same indicator item selects its page
                        View upView = findTouchedChild(event);
                        if (downView != null && upView == downView) {
                            // The page item comes from the tag set in instantiateItem; the
                            // subclass maps it back to an index, where -1 means no match, and may
                            // still veto the move through canSelectPage.
                            int childIndex = indicatorPager.indexOfChild(upView);
                            Object childItem = ViewTagUtil.getTag(upView, tagItemKey);
                            if (childIndex != -1 && childItem instanceof FixedSubPageAdapter.StableIdProvider) {
                                FixedSubPageAdapter.StableIdProvider provider = (FixedSubPageAdapter.StableIdProvider) childItem;
                                int index = indexOfPageItem(provider);
                                if (index != -1 && canSelectPage(indicatorPager, index)) {
                                    indicatorPager.setCurrentItem(index);
                                }
                            }
                        }
                        // Reset after each release so a later tap never pairs with a stale down
                        // target.
                        downView = null;
                        break;
                }
                // Every event, taps included, is also passed to the indicator pager, so the
                // container's touch area drags the strip as if touching the pager directly.
                return indicatorPager.onTouchEvent(event);
            }
        });
        indicatorPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Redrawn on each scroll step so anything the container draws follows the strip
                // while it moves.
                if (indicatorContainer != null) {
                    indicatorContainer.invalidate();
                }
            }
        });
        indicatorPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                int indicatorCount = getIndicatorCount();
                // A selection inside the indicator range drives the content pager; one past it
                // snaps back to the last indicator, e.g. count 3 and position 4 moves to 2.
                if (position < indicatorCount) {
                    contentPager.setCurrentItem(position, true);
                } else {
                    position = indicatorCount - 1;
                    indicatorPager.setCurrentItem(position, true);
                }
            }
        });
        contentPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                int contentCount = getContentCount();
                // Mirrors content swipes onto the indicator strip; the two listeners stop calling
                // each other because ViewPager only fires onPageSelected when the current item
                // changes.
                if (position < contentCount) {
                    indicatorPager.setCurrentItem(position, true);
                }
            }
        });
    }

    /**
     * Both adapters return POSITION_NONE, so this rebuilds every page in both pagers rather than
     * only changed ones.
     */
    protected void refreshAdapters() {
        indicatorAdapter.notifyDataSetChanged();
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * Optional; while it stays null the touch listener never blocks the parent's interception.
     */
    public void setParentPager(ViewPager pager) {
        this.parentPager = pager;
    }

    /**
     * Subclass contract: page views and fragments are built per position, getPageItem must return
     * an item that indexOfPageItem maps back to the same position, and indexOfPageItem returns -1
     * when it finds nothing.
     */
    public abstract View createPageView(ViewGroup container, int position);
    public abstract int getIndicatorCount();
    public abstract int getContentCount();
    public abstract Fragment createFragment(int position);
    public abstract FixedSubPageAdapter.StableIdProvider getPageItem(int position);
    public abstract int indexOfPageItem(FixedSubPageAdapter.StableIdProvider object);
    public abstract boolean canSelectPage(ViewPager pager, int position);

    /**
     * Horizontal bounds come from each child's screen position and are compared with the raw x;
     * vertical bounds are the pager's top and bottom. Bounds are strict, so a touch exactly on an
     * edge misses, and the first matching child wins.
     */
    private View findTouchedChild(MotionEvent e) {
        int[] loc = new int[2];
        for (int i = 0, childCount = indicatorPager.getChildCount(); i < childCount; i++) {
            View child = indicatorPager.getChildAt(i);
            child.getLocationOnScreen(loc);
            int l = loc[0];
            int t = indicatorPager.getTop();
            int r = loc[0] + child.getWidth();
            int b = indicatorPager.getBottom();
            float x = e.getRawX();
            float y = e.getY();
            if (x > l && x < r && y > t && y < b) {
                return child;
            }
        }
        return null;
    }

    private class IndicatorPagerAdapter extends PagerAdapter {

        /**
         * POSITION_NONE makes the pager drop and re-create each indicator view on every data
         * change.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = createPageView(container, position);
            container.addView(view);
            ViewTagUtil.setTag(view, tagItemKey, getPageItem(position));
            ViewTagUtil.setTag(view, tagSelectedKey, indicatorPager.getCurrentItem() == position);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only views are removed, matching the View objects that instantiateItem returns.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return getContentCount();
        }

        /**
         * After rebuilding, each child is restyled from its selected tag: true runs the
         * transformer at offset 0 (full size and opacity), false at -1 (scale 0.6, alpha 0.66).
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            for (int i = 0, childCount = indicatorPager.getChildCount(); i < childCount; i++) {
                View child = indicatorPager.getChildAt(i);
                Object objSelected = ViewTagUtil.getTag(child, tagSelectedKey);
                if (objSelected instanceof Boolean) {
                    boolean selected = (boolean) objSelected;
                    indicatorTransformer.transformPage(child, selected ? 0 : -1);
                }
            }
        }
    }

    private class ContentPagerAdapter extends FixedSubPageAdapter {
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return getIndicatorCount();
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public StableIdProvider getItemKey(int position) {
            return getPageItem(position);
        }
    }

    /**
     * Interpolates linearly between the resting look (scale 0.6, alpha 0.66) and full size at the
     * centre; e.g. offset -0.5 gives factor 0.5, scale 0.8 and alpha 0.83. Both halves of [-1, 1]
     * use the same formula, so the effect is symmetric.
     */
    public class IndicatorPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View view, float position) {
            if (view == null) {
                return;
            }
            final float startScale = 0.6f;
            final float endScale = 1f;
            final float startAlpha = 0.66f;
            final float endAlpha = 1.0f;
            TLog.d(mTag, view + " positon:" + position);
            if (position < -1) {// [-Infinity,-1)
                view.setAlpha(startAlpha);
                view.setScaleX(startScale);
                view.setScaleY(startScale);
            } else if (position <= 0) {// [-1,0]
                float factor = 1 - Math.abs(position);
                float scale = startScale + (endScale - startScale) * factor;
                float alphaFactor = startAlpha + (endAlpha - startAlpha) * factor;
                view.setAlpha(alphaFactor);
                view.setScaleX(scale);
                view.setScaleY(scale);
                TLog.d(mTag, view + " positon:" + position + " scale:" + scale);
            } else if (position <= 1) {// (0,1]
                float factor = 1 - Math.abs(position);
                float scale = startScale + (endScale - startScale) * factor;
                float alphaFactor = startAlpha + (endAlpha - startAlpha) * factor;
                view.setAlpha(alphaFactor);
                view.setScaleX(scale);
                view.setScaleY(scale);
                TLog.d(mTag, view + " positon:" + position + " scale:" + scale);
            } else {// (1,+Infinity]
                view.setAlpha(startAlpha);
                view.setScaleX(startScale);
                view.setScaleY(startScale);
            }
        }
    }


    /**
     * Fades content pages by distance from the centre with alpha = 1 - |offset|, e.g. 0.25 gives
     * 0.75, and pages beyond one width away are fully transparent.
     */
    public class ContentFragmentPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float positon) {
            if (view == null) {
                return;
            }
            final float startAlpha = 0f;
            final float endAlpha = 1.0f;
            TLog.d(mTag, view + " positon:" + positon);
            if (positon < -1) {// [-Infinity,-1)
                view.setAlpha(startAlpha);
            } else if (positon <= 0) {// [-1,0]
                float factor = 1 - Math.abs(positon);
                float alphaFactor = startAlpha + (endAlpha - startAlpha) * factor;
                view.setAlpha(alphaFactor);
                TLog.d(mTag, view + " positon:" + positon);
            } else if (positon <= 1) {// (0,1]
                float factor = 1 - Math.abs(positon);
                float alphaFactor = startAlpha + (endAlpha - startAlpha) * factor;
                view.setAlpha(alphaFactor);
                TLog.d(mTag, view + " positon:" + positon + " alphaFactor:" + alphaFactor);
            } else {// (1,+Infinity]
                view.setAlpha(startAlpha);
            }

        }
    }
}
