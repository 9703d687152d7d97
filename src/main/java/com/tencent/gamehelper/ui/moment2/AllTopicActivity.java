/*
 * Shows topic categories as swipeable pages. On create it wires a ViewPager to a centered tab
 * indicator, then requests the topic label list in the background. The response callback parses
 * the labels and, on the UI thread, rebuilds the shared topics list with a fixed "全部" tab first,
 * then notifies the adapter and the indicator. On error it shows an empty view with a retry button
 * that repeats the request. The pager adapter reads topics for its count and titles, and builds
 * each page through createTopicFragment, which picks the fragment class from the label type.
 */
package com.tencent.gamehelper.ui.moment2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.ColorRes;
import bili.PlatformAccountInfo;
import bili.IdRes2;
import bili.DimenRes;
import bili.NetEndListener;
import bili.IndicatorStyles;
import bili.MiscUtils;
import bili.LayoutRes;
import bili.TopicLabelListScene2;
import bili.SceneCenter;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.base.ui.FragmentStatePagerAdapterFixxedCrash;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.TopicFragment;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部话题
 */
public class AllTopicActivity extends BaseActivity {

    private static final String TAG = AllTopicActivity.class.getSimpleName();

    private ViewPager viewPager;
    private CenterTabPageIndicator tabIndicator;

    private FragmentStatePagerAdapter pagerAdapter;

    /**
     * Backing list for the adapter's count and titles. It stays empty, so no pages show, until a
     * successful response arrives, and it is only changed inside the UI runnable below.
     */
    private List<TopicLabel> topics = new ArrayList<>();
    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data, Object passData) {
            // Both codes must be zero to count as success; any other pair goes to the error
            // branch.
            if (errCode == 0 && errSubCode == 0) {
                final List<TopicLabel> labels = new ArrayList<>();
                JSONObject jsonData = data.optJSONObject("data");
                try {
                    if (jsonData != null) {
                        // getJSONArray throws when labelInfoList is absent; the catch below then
                        // skips the UI update and leaves the page as it was.
                        JSONArray topicArray = jsonData.getJSONArray("labelInfoList");
                        if (topicArray != null) {
                            for (int i = 0; i<topicArray.length(); i++) {
                                labels.add(TopicLabel.fromJson(topicArray.optString(i)));
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Order matters: clearing and then adding the "全部" tab keeps it at
                            // index 0. With three server labels, topics holds four entries and the
                            // first page is the all-topics page.
                            topics.clear();
                            addAllTab();
                            topics.addAll(labels);
                            // The indicator is refreshed as well, so its tabs match the new page
                            // count.
                            pagerAdapter.notifyDataSetChanged();
                            tabIndicator.notifyDataSetChanged();
                            // With no server labels only the "全部" tab remains (size 1), so the tab
                            // strip is hidden. The empty views are hidden only when at least one
                            // server label arrived.
                            if (topics.size() <= 1) {
                                tabIndicator.setVisibility(View.GONE);
                            } else {
                                findViewById(IdRes2.emptyView).setVisibility(View.GONE);
                                findViewById(IdRes2.emptyTip).setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(errMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure reveals the empty state and a retry button. Each click reissues
                        // requestTopicLabels with the same callback, so a later success runs the
                        // branch above.
                        findViewById(IdRes2.emptyView).setVisibility(View.VISIBLE);
                        findViewById(IdRes2.emptyTip).setVisibility(View.VISIBLE);
                        findViewById(IdRes2.retryButton).setVisibility(View.VISIBLE);
                        findViewById(IdRes2.retryButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestTopicLabels();
                            }
                        });
                    }
                });
            }
        }
    };

    /**
     * Builds the synthetic first tab from an empty JSON object and then overrides its fields. Its
     * type is non-zero, so createTopicFragment gives it a TopicFragment rather than a
     * TopicTypeFragment.
     */
    private void addAllTab() {
        TopicLabel all = new TopicLabel(new JSONObject());
        all.name = "全部";
        all.topicId = "4";
        all.type = 1008;
        topics.add(all);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityAllTopic);
        setTitle("全部话题");

        viewPager = (ViewPager) findViewById(IdRes2.allTopicViewPager);
        tabIndicator = (CenterTabPageIndicator) findViewById(IdRes2.allTopicIndicator);
        tabIndicator.setTabStyle(GameManager.isCFIP() ? IndicatorStyles.cfStyle : IndicatorStyles.defaultStyle);
        tabIndicator.setNormalTextSize(getResources().getDimensionPixelSize(DimenRes.tabNormalTextSize));
        tabIndicator.setSelectTextSize(getResources().getDimensionPixelSize(DimenRes.tabSelectTextSize));
        tabIndicator.setSelectedBold(true);
        tabIndicator.setBackgroundResource(ColorRes.allTopicIndicatorBg);
        pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabIndicator.setViewPager(viewPager);
        tabIndicator.setMarginTabs(true);

        // The request is sent last, after the adapter and indicator exist, because the callback's
        // UI runnable uses pagerAdapter and tabIndicator.
        requestTopicLabels();
    }

    /**
     * Pages map one-to-one onto topics. fragmentRefs weakly caches each created page by position,
     * so an instance that is not added can be handed back instead of building a new one.
     */
    class TopicPagerAdapter extends FragmentStatePagerAdapterFixxedCrash {

        private Map<Integer, WeakReference<BaseContentFragment>> fragmentRefs = new HashMap<>();

        public TopicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            TLog.i(TAG, "destroyitem, position:" + position + ", obj:" + object);
        }

        @Override
        public int getCount() {
            return topics.size();
        }

        @Override
        public Fragment getItem(int i) {
            BaseContentFragment fragment = null;
            // A cached fragment is reused only while it is still reachable and not added. An added
            // one is replaced by a fresh createFragment(i), which also overwrites the cache entry
            // for i.
            if (fragmentRefs.containsKey(i)) {
                WeakReference<BaseContentFragment> reference = fragmentRefs.get(i);
                if (reference != null) {
                    fragment = reference.get();
                    // 已添加的页面不能复用，重新创建
                    if (fragment != null && fragment.isAdded()) {
                        fragment = createFragment(i);
                    }
                }
            }
            if (fragment == null) {
                return createFragment(i);
            } else {
                return fragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return topics.get(position).name;
        }

        public BaseContentFragment createFragment(int i) {
            BaseContentFragment fragment = createTopicFragment(topics.get(i));
            if (fragment != null) {
                WeakReference<BaseContentFragment> reference = new WeakReference<>(fragment);
                fragmentRefs.put(i, reference);
            }
            return fragment;
        }
    }

    /**
     * Sends nothing when there is no platform account info, so the page then stays empty with no
     * retry button.
     */
    private void requestTopicLabels() {
        PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (accountInfo != null) {
            LegacyNetScene scene = new TopicLabelListScene2(AccountMgr.getInstance().getCurrentGameId(), Long.valueOf(accountInfo.userId), accountInfo.token);
            scene.setCallback(netCallback);
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    /**
     * Server labels always have type 0 through the TopicLabel constructor and get a
     * TopicTypeFragment; the "全部" tab (type 1008) gets a TopicFragment. Both get arguments with
     * tagId from topicId as a long, tagType, and showTitleBar set to true.
     */
    public static BaseContentFragment createTopicFragment(TopicLabel label) {
        BaseContentFragment fragment;

        if (label.type == 0) {
            fragment = new TopicTypeFragment();
        } else {
            fragment = new TopicFragment();
        }
        Bundle args = new Bundle();
        args.putLong("tagId", MiscUtils.parseLongOrZero(label.topicId));
        args.putInt("tagType", label.type);
        args.putBoolean("showTitleBar", true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Parsed topic entry: name and topicId come from the JSON name and id fields, and type is 0
     * for every parsed label.
     */
    public static final class TopicLabel {
        public String name;
        public String topicId;
        public int type;

        public TopicLabel(JSONObject object) {
            name = object.optString("name");
            topicId = object.optString("id");
            type = 0;
        }

        /**
         * Returns null instead of throwing when parsing fails with a JSONException or a
         * NullPointerException.
         */
        public static TopicLabel fromJson(String string) {
            try {
                JSONObject object = new JSONObject(string);
                return new TopicLabel(object);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Does nothing for a null context; otherwise launches this activity with a plain intent.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent i = new Intent(context, AllTopicActivity.class);
            context.startActivity(i);
        }
    }
}
