/*
 * Groups home page function entries into list rows by style and renders each row as a grid (style
 * 1), an auto-scrolling banner (style 2) or a single image (style 3). setFunctions rebuilds the
 * rows and notifies the list, and getView then inflates or reuses the row for its style and binds
 * its functions. Grid clicks send the tapped function's JSON to ButtonRegistry with the stored
 * activity. A weak reference to the last bound multi-item banner pager lets setAutoScrolling start
 * or stop it.
 */
package bili;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.adapter.BannerAdapter;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.toolbox.ToolboxFragment;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页的各种item适配
 *
 */
public class HomePageAdapter extends BaseAdapter {

    /**
     * One list row, holding a style code from 1 to 3 and the functions shown in that row, in input
     * order.
     */
    private static class HomeSection {
        public int style;
        public List<HomePageFunction> functions = new ArrayList<>();
    }

    /**
     * Rebuilt by each setFunctions call, and its size is the row count.
     */
    private List<HomeSection> sections = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Weak, so the adapter does not keep a detached pager alive. It is set only for banners with
     * more than one item and is replaced by each such banner that gets bound.
     */
    private WeakReference<AutoScrollViewPager> pagerRef;
    /**
     * Shared by every grid row. It ignores adapters that are not a HomePageFunctionAdapter, and it
     * ignores null items.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (parent.getAdapter() instanceof HomePageFunctionAdapter) {
                HomePageFunction item = ((HomePageFunctionAdapter) parent
                        .getAdapter()).getItem(position);
                if (item != null) {
                    ButtonRegistry.dispatch(activity, item.getJson());
                }
            }
        }
    };

    private Activity activity;
    private BaseContentFragment fragment;
    /**
     * Read from AccountMgr in the constructors and in each setFunctions call, then passed to every
     * grid's item adapter.
     */
    private GameItem currentGame;

    public HomePageAdapter(Activity activity) {
        inflater = LayoutInflater.from(AppContext.getInstance().getContext());
        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        this.activity = activity;
    }

    /**
     * Also keeps the fragment, which is passed to the grids and which turns on skin backgrounds
     * when it is a ToolboxFragment.
     */
    public HomePageAdapter(Activity activity, BaseContentFragment fragment) {
        inflater = LayoutInflater.from(AppContext.getInstance().getContext());
        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Does nothing if no multi-item banner has been bound or if its pager has been
     * garbage-collected.
     */
    public void setAutoScrolling(boolean scroll) {
        if (pagerRef != null) {
            AutoScrollViewPager pager = pagerRef.get();
            if (pager != null) {
                if (scroll) {
                    pager.startAutoScroll();
                } else {
                    pager.stopAutoScroll();
                }
            }
        }
    }

    /**
     * 设置功能图标
     */
    public void setFunctions(List<HomePageFunction> data) {
        // Entries with any other style are skipped. A style 3 entry always starts its own row. A
        // style 1 or 2 entry joins the last row only when the styles match, and otherwise starts a
        // new row. Example: styles 1,1,3,2,2,1 give rows [1,1], [3], [2,2], [1].
        sections.clear();
        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        if (null != data && data.size() > 0) {
            for (HomePageFunction function : data) {
                if (function.style != 1 && function.style != 2
                        && function.style != 3) {
                    continue;
                }

                HomeSection lastSection = null;
                if (sections.size() > 0) {
                    lastSection = sections.get(sections.size() - 1);
                }
                if (null == lastSection) {
                    HomeSection section = new HomeSection();
                    section.style = function.style;
                    section.functions.add(function);
                    sections.add(section);
                } else {
                    if (function.style == 3) {
                        HomeSection section = new HomeSection();
                        section.style = function.style;
                        section.functions.add(function);
                        sections.add(section);
                        continue;
                    } else {
                        if (function.style != 1 && function.style != 2) {
                            continue;
                        }
                    }
                    if (lastSection.style == function.style) {
                        lastSection.functions.add(function);
                    } else {
                        HomeSection section = new HomeSection();
                        section.style = function.style;
                        section.functions.add(function);
                        sections.add(section);
                    }
                }
            }
        }
        // Also called for null or empty input, which leaves the list with no rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Styles 1 to 3 map to view types 0 to 2 of the three declared, so a recycled convertView
        // always has this row's style.
        return sections.get(position).style - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeSection home = sections.get(position);
        View view = convertView;
        if (view == null) {
            if (home.style == 1) {
                view = inflater.inflate(LayoutIds.homeFunctionGrid, null);
            } else if (home.style == 2) {
                view = inflater.inflate(LayoutIds.homeFunctionBanner, null);
            } else if (home.style == 3) {
                view = inflater.inflate(LayoutIds.homeFunctionImage, null);
            }
        }

        if (home.style == 1) {
            GridView grid = (GridView) view;
            // A new item adapter is built on every bind, including for recycled grids.
            HomePageFunctionAdapter adapter = new HomePageFunctionAdapter(AppContext.getInstance().getContext(),
                    fragment, home.functions, currentGame);
            grid.setOnItemClickListener(itemClickListener);
            grid.setAdapter(adapter);
            if (fragment != null && fragment instanceof ToolboxFragment) {
                // Registers the grid for skin theming with the toolbox background attribute.
                SkinThemeManager.getInstance().addSkinView(view,
                        new int[]{StyleableAttrs.toolboxBackground}, SkinSupportType.Background);
            }
        } else if (home.style == 2) {
            AutoScrollViewPager pager = view.findViewById(ViewIds3.bannerPager);
            pager.setAdapter(new BannerAdapter(activity,
                    home.functions));
            CirclePageIndicator indicator = (CirclePageIndicator) view
                    .findViewById(ViewIds3.bannerIndicator);
            indicator.setViewPager(pager);
            int[] screen = DeviceInfoHolder.getInstance().getScreenSize();
            // The height is the first screen-size value divided by 3.87 and rounded: 1080 gives
            // 279.07 + 0.5, which becomes 279.
            int height = (int) ((double) screen[0] / 3.87 + 0.5);
            pager.getLayoutParams().height = height;
            // With several banners, the indicator is shown, auto-scroll starts with a 5000 ms
            // delay, and the pager is kept for setAutoScrolling. A single banner hides the
            // indicator and stops scrolling, which also resets a recycled pager.
            if (home.functions.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
                indicator.refresh();
                pager.setSlideBorderMode(2);
                pager.startAutoScroll(5000);
                pagerRef = new WeakReference<AutoScrollViewPager>(pager);
            } else {
                indicator.setVisibility(View.GONE);
                pager.setSlideBorderMode(2);
                pager.stopAutoScroll();
            }
        } else if (home.style == 3) {
            ImageView imgView = (ImageView) view.findViewById(ViewIds3.functionImage);
            int[] screen = DeviceInfoHolder.getInstance().getScreenSize();
            // Same rounding with the divisor 10.286: 1080 gives 105.0 + 0.5, which becomes 105.
            // Only the first function's icon is loaded.
            int height = (int) ((double) screen[0] / 10.286 + 0.5);
            imgView.getLayoutParams().height = height;
            ImageViewLoader.load(home.functions.get(0).icon, imgView);
        }
        return view;
    }

}
