/*
 * Builds a gallery screen of swipeable sub-pages, one per entry in a JSON config passed as an
 * argument. initPages parses that config into SubTagInfo entries and makes a child fragment for
 * each through createFragment, keyed by the entry's key and given the user, role, tips and
 * empty-page settings. GalleryPagerAdapter copies both lists and feeds them to the ViewPager,
 * which SlidingTabLayout mirrors as tabs. getView3 forwards to whichever child is current, and the
 * static bindEmptyView fills a child's empty-page widgets from JSON.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.ButtonRegistry;
import bili.IdRes2;
import bili.FloatDensityUtil;
import bili.ScrollableViewProvider;
import bili.LayoutRes;
import bili.ImageLoader;
import bili.ImageViewLoader;

import com.flyco.tablayout.SlidingTabLayout;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.base.ui.FragmentStatePagerAdapterFixxedCrash;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.view.ParentViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryMainFragment extends BaseContentFragment implements ScrollableViewProvider {

    /**
     * subTags and fragments stay index-aligned: entry i of each describes the same page.
     */
    private List<SubTagInfo> subTags = new ArrayList<>();
    private List<BaseContentFragment> fragments = new ArrayList<>();
    private FragmentStatePagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private ParentViewPager viewPager;
    long friendUserId;
    private int from;
    private String config;

    long roleId;


    /**
     * Clears both lists first so a rebuilt view does not duplicate pages.
     */
    private void initPages() {
        // 初始化页面
        subTags.clear();
        fragments.clear();
        Bundle args = getArguments();
        if (args != null) {
            friendUserId = args.getLong("friendUserId");
            config = args.getString("param_config");
            roleId = args.getLong("roleId");
            from = args.getInt("PARAM_FROM");
        }

        // Without a current game no tags are parsed, leaving both lists empty and the pager blank.
        if (AccountMgr.getInstance().getCurrentGameInfo() == null) {
            return;
        }

        try {
            JSONObject json = new JSONObject(config);
            // The config is an object whose "subTag" value is read as a string and parsed as an
            // array of tag objects.
            JSONArray array = new JSONArray(json.getString("subTag"));
            for (int i = 0; i < array.length(); ++i) {
                json = array.getJSONObject(i);
                SubTagInfo tagInfo = new SubTagInfo(json);
                subTags.add(tagInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // One fragment per parsed tag, in config order, which keeps both lists aligned.
        for (int i = 0; i < subTags.size(); ++i) {
            BaseContentFragment fragment = createFragment(i, subTags);
            fragments.add(fragment);
        }
    }

    /**
     * Falls back to showing title alone when the JSON string is empty or does not parse; otherwise
     * "p" is an image to load, "t" the hint text, and an optional "button" object shows a button
     * whose tap is handled by ButtonRegistry.
     */
    public static void bindEmptyView(String title, String string, View parent) {
        if (parent == null) {
            return;
        }
        JSONObject emptyJson = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                emptyJson = new JSONObject(string);
            } catch (Exception e) {
                //ignore
            }
        }
        ImageView imageView = parent.findViewById(IdRes2.avatar);
        TextView tv_hint = parent.findViewById(IdRes2.tv_hint);
        Button button = parent.findViewById(IdRes2.btn_action);
        // In the fallback the image and button are left untouched.
        if (emptyJson == null) {
            tv_hint.setText("" + title);
            return;
        }
        ImageViewLoader.loadInto(emptyJson.optString("p"),imageView);
        tv_hint.setText("" + emptyJson.optString("t"));

        JSONObject buttonJson = emptyJson.optJSONObject("button");
        if (buttonJson != null) {
            HomePageFunction homePageFunction = new HomePageFunction(buttonJson);
            button.setVisibility(View.VISIBLE);
            button.setText("" + homePageFunction.name);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ButtonRegistry.handleButtonClick(v.getContext(), buttonJson);
                }
            });
        } else {
            // No "button" object hides the button, so a reused view does not keep an old one.
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null while the pager does not exist or when looking up the current page fails.
     */
    @Override
    public View getView3() {
        if (viewPager == null) {
            return null;
        }
        View rv = null;
        Object item = null;
        try {
            // For a position the adapter already holds, instantiateItem returns the existing
            // fragment, so this fetches the visible child.
            item = viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        } catch (Exception e) {
            //ignore
        }
        if (item != null) {
            // The cast assumes the current child implements ScrollableViewProvider.
            ScrollableViewProvider viewProvider2 = (ScrollableViewProvider) item;
            rv = viewProvider2.getView3();
        }
        return rv;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the host's action bar; the host activity is cast to BaseActivity.
        View allView = inflater.inflate(LayoutRes.fragment_gallery_main, null);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        viewPager = allView.findViewById(IdRes2.view_pager);
        tabLayout = allView.findViewById(IdRes2.tab_layout);
        // initPages must run before the adapter is built, since the adapter copies the lists at
        // construction.
        initPages();
        pagerAdapter = new GalleryPagerAdapter(getChildFragmentManager(), fragments, subTags);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });

        return allView;
    }

    /**
     * Refreshes adapter and tabs on the UI thread; runOnUiThread runs the block at once when
     * already on that thread.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.notifyDataSetChanged();
                    tabLayout.g();

                    // With zero or one page the tab strip is hidden, leaving only the pager.
                    if (subTags.size() <= 1) {
                        tabLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Maps a tag key to a page: "pMoment" to GalleryFragment, "pGamePic" to
     * GalleryGamePicFragment, "pGameVio" to GalleryGameVideoFragment; each gets friendUserId,
     * roleId, tips and, when configured, the empty-page JSON as text under "PARAM_EMPTY".
     */
    public BaseContentFragment createFragment(int position, List<SubTagInfo> subTags) {
        BaseContentFragment fragment;
        SubTagInfo tag = subTags.get(position);
        switch (tag.key) {
            case "pMoment":
                GalleryFragment galleryFragment = new GalleryFragment();
                Bundle args = new Bundle();
                args.putString("param_tips", tag.tips);
                args.putLong("friendUserId", friendUserId);
                args.putLong("roleId", roleId);
                if (tag.empty != null) {
                    args.putString("PARAM_EMPTY", tag.empty.toString());
                }
                galleryFragment.setArguments(args);
                // With from equal to 1 the moment page gets a top offset of minus 60 dp converted
                // to pixels and an empty height of -2; any other value gives offset 0.
                if (from == 1) {
                    galleryFragment.setTopOffset(-FloatDensityUtil.dp2px(getContext(), 60.0F));
                    galleryFragment.setEmptyHeight(-2);
                } else {
                    galleryFragment.setTopOffset(0);
                }
                fragment = galleryFragment;
                break;
            case "pGamePic":
                GalleryGamePicFragment galleryGamePicFragment = new GalleryGamePicFragment();
                Bundle argsGamePic = new Bundle();
                argsGamePic.putString("param_tips", tag.tips);
                argsGamePic.putLong("friendUserId", friendUserId);
                argsGamePic.putLong("roleId", roleId);
                if (tag.empty != null) {
                    argsGamePic.putString("PARAM_EMPTY", tag.empty.toString());
                }
                galleryGamePicFragment.setArguments(argsGamePic);

                fragment = galleryGamePicFragment;
                break;
            case "pGameVio":
                GalleryGameVideoFragment galleryGameVideoFragment = new GalleryGameVideoFragment();
                Bundle argsVideo = new Bundle();
                argsVideo.putLong("friendUserId", friendUserId);
                argsVideo.putString("param_tips", tag.tips);
                argsVideo.putLong("roleId", roleId);
                if (tag.empty != null) {
                    argsVideo.putString("PARAM_EMPTY", tag.empty.toString());
                }

                galleryGameVideoFragment.setArguments(argsVideo);

                fragment = galleryGameVideoFragment;
                break;
            // Unknown keys produce an EmptyFragment, so every tag still has a page and the lists
            // stay aligned.
            default:
                fragment = new EmptyFragment();
                break;
        }
        return fragment;
    }

    @Override
    public void loadContent() {

    }

    /**
     * Parsed form of one entry in the config's "subTag" array; name is the tab title and key
     * selects the page type.
     */
    final static class SubTagInfo {
        public String name;
        public String key;//子页面的标识
        public String tips;//提示文案
        public JSONObject empty;//空页面配置

        public SubTagInfo(JSONObject json) {
            name = json.optString("name");
            key = json.optString("key");
            try {
                // getJSONObject throws when the key is missing, so an entry without "empty" leaves
                // both empty and tips null, and one without "param" leaves tips null.
                empty = json.getJSONObject("empty");
                JSONObject params00 = json.getJSONObject("param");
                if (params00 != null) {
                    tips = params00.optString("tips");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Page count comes from subTags and pages from fragments, both copied once in the constructor.
     */
    static class GalleryPagerAdapter extends FragmentStatePagerAdapterFixxedCrash {
        private List<BaseContentFragment> fragments = new ArrayList<>();
        private List<SubTagInfo> subTags = new ArrayList<>();

        public GalleryPagerAdapter(FragmentManager fm,
                                   List<BaseContentFragment> list,
                                   List<SubTagInfo> tags) {
            super(fm);
            // Copies are taken, so later edits to the fragment's own lists do not reach this
            // adapter.
            fragments.addAll(list);
            subTags.addAll(tags);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            TLog.i("GalleryMainFragment", "destroyitem, position:" + position + ", obj:" + object);
        }

        @Override
        public int getCount() {
            return subTags.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Positions beyond the fragment list give null instead of throwing.
            if (fragments.size() > position) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return subTags.get(position).name;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }
}
