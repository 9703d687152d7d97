/*
 * Shows one moment label as a tabbed pager, with one page per tag the server returns for that
 * label. onCreate reads the label id and name from the launching intent, builds the pager and
 * indicator in initViews, and only then calls loadTags, because the response callback writes into
 * the views that initViews creates. The callback replaces the labs list and refreshes both the
 * adapter and the indicator. LabFragmentAdapter reads that same list to count pages, title tabs
 * and choose a fragment type for each position.
 */
package com.tencent.gamehelper.ui.momentnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.NetEndListener;
import bili.NetResponseHandler;
import bili.MomentsByLabelScene;
import bili.StatReporter;
import bili.EventCenter;
import bili.IdRes2;
import bili.IndicatorStyles;
import bili.LayoutRes;
import bili.NetSceneQueue;
import com.tencent.gamehelper.ui.momentnew.TopicMomentFragment.TopicTag;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.ui.momentnew.MomentLabDetailFragment;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentLabDetailActivity extends BaseActivity {
    public static final String TAG = "MomentLabDetailActivity";
    /**
     * Tags from the last successful response, in page order; the adapter reads count, titles and
     * fragment kind from this list, so it is only replaced as a whole inside the callback, right
     * before both notify calls.
     */
    private List<TopicTag> labs = new ArrayList();
    private int labId;
    private String labName;
    private LabFragmentAdapter pagerAdapter;
    private ParentViewPager viewPager;
    private CenterTabPageIndicator tabIndicator;
    /**
     * Handles the tag list response; it dereferences pagerAdapter and tabIndicator, so the request
     * must not be sent before initViews has set them.
     */
    private NetEndListener tagCallback = new NetResponseHandler() {
        @Override
        protected void onResult(int status, int errorCode, String err, JSONObject response, Object extra) {
            // Ignores replies that arrive after the activity is destroyed, so late responses do
            // not touch torn-down views.
            if (!MomentLabDetailActivity.this.isDestroyed_()) {
                // A non-zero status or error code only shows the message, leaving the current tabs
                // as they are.
                if (status != 0 || errorCode != 0) {
                    MomentLabDetailActivity.this.showToast(err);
                } else {
                    JSONArray tagArray = null;
                    try {
                        // A missing data or listTag key throws into the catch below, and since
                        // clearing happens only after a full parse, labs keeps its previous
                        // contents on any parse failure.
                        tagArray = response.getJSONObject("data").getJSONArray("listTag");
                        List<TopicTag> tags = new ArrayList<>();
                        for (int i = 0; i < tagArray.length(); i++) {
                            JSONObject tagJson = tagArray.getJSONObject(i);
                            tags.add(new TopicTag(tagJson));
                        }
                        MomentLabDetailActivity.this.labs.clear();
                        MomentLabDetailActivity.this.labs.addAll(tags);
                        // Both are notified: the pager picks up the new count, and the indicator
                        // is refreshed on its own.
                        MomentLabDetailActivity.this.pagerAdapter.notifyDataSetChanged();
                        MomentLabDetailActivity.this.tabIndicator.notifyDataSetChanged();
                        // With zero or one tag the tab row is hidden, e.g. a single tag leaves one
                        // page with no tabs; nothing here makes it visible again.
                        if (MomentLabDetailActivity.this.labs.size() <= 1) {
                            MomentLabDetailActivity.this.tabIndicator.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Sends the request only when a current game is set; otherwise no request goes out and the
     * pager stays empty.
     */
    private void loadTags() {
        if (AccountMgr.getInstance().getCurrentGameInfo() != null) {
            // Compared with the feed adapter's call, 100 fills the feed type slot, with page 1 and
            // an empty last flag.
            LegacyNetScene momentsByLabelScene = new MomentsByLabelScene(this.labId, 100, 1, "");
            momentsByLabelScene.setCallback(this.tagCallback);
            NetSceneQueue.getInstance().sendInBackground(momentsByLabelScene);
        }
    }

    /**
     * Replaces the placeholder layout from onCreate with the real one and wires the pager,
     * indicator and adapter.
     */
    private void initViews() {
        setContentView(LayoutRes.activity_moment_lab_detail);
        getSupportActionBar().show();
        setTitle(this.labName);
        TextView functionView = getFunctionView();
        functionView.setVisibility(View.VISIBLE);
        functionView.setText("");
        this.viewPager = (ParentViewPager) findViewById(IdRes2.lab_detail_pager);
        this.tabIndicator = (CenterTabPageIndicator) findViewById(IdRes2.lab_detail_indicator);
        this.tabIndicator.setTabStyle(IndicatorStyles.centerTabStyle);
        this.pagerAdapter = new LabFragmentAdapter(getSupportFragmentManager());
        // Keeps two pages on each side of the current one alive while swiping.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setAdapter(this.pagerAdapter);
        tabIndicator.setViewPager(this.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every page switch posts a video pause event with 0L and reports a stat event.
                EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_VIDEO_PAUSE, 0L);
                StatReporter.report("600", "23432");
            }
        });
    }

    /**
     * Pager adapter whose page count, titles and fragments all come from labs.
     */
    class LabFragmentAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references by position, so a cached fragment can be reclaimed once nothing else
         * holds it.
         */
        private Map<Integer, WeakReference<BaseContentFragment>> fragmentCache = new HashMap<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            TLog.i(TAG, "destroyitem, position:" + position + ", obj:" + object);
        }

        public LabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return MomentLabDetailActivity.this.labs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses a cached fragment only when it is still alive and not yet added; a cleared
            // reference, an added fragment or no entry all produce a fresh one.
            BaseContentFragment fragment = null;
            if (fragmentCache.containsKey(position)) {
                WeakReference<BaseContentFragment> weakReference = fragmentCache.get(position);
                if (weakReference != null) {
                    fragment = weakReference.get();
                    // a cached fragment that is already added cannot be reused
                    if (fragment != null && fragment.isAdded()) {
                        fragment = createFragment(position);
                    }
                }
            }
            if (fragment == null) {
                return createFragment(position);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return MomentLabDetailActivity.this.labs.get(position).tagName;
        }

        /**
         * Builds the page for one tag and overwrites that position's cache entry with it.
         */
        public BaseContentFragment createFragment(int position) {
            BaseContentFragment fragment;

            TopicTag session = MomentLabDetailActivity.this.labs.get(position);
            // Only tag ids 1, 2 and 3 get a detail fragment carrying labId, tagId and name as
            // arguments; any other tag id gets an EmptyFragment.
            if (session.tagId == 1 || session.tagId == 2 || session.tagId == 3) {
                MomentLabDetailFragment fg = new MomentLabDetailFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("labId", MomentLabDetailActivity.this.labId);
                arguments.putInt("tagId", session.tagId);
                arguments.putString("name", session.tagName);
                fg.setArguments(arguments);
                fragment = fg;
            } else {
                fragment = new EmptyFragment();
            }
            fragmentCache.put(position, new WeakReference(fragment));
            return fragment;
        }
    }

    /**
     * Does nothing for a null context; the extra keys written here are the ones onCreate reads
     * back.
     */
    public static void start(Context context, int labId, String labName) {
        if (context != null) {
            Intent intent = new Intent(context, MomentLabDetailActivity.class);
            intent.putExtra("MOMENT_LAB_DETAIL_LABID", labId);
            intent.putExtra("MOMENT_LAB_DETAIL_NAME", labName);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Placeholder content shown until initViews sets the real layout.
        setContentView(LayoutRes.activity_placeholder);
        Intent intent = getIntent();
        if (intent != null) {
            // Any exception, such as malformed param JSON, skips the remaining steps in this
            // block, including the stat report, and keeps whatever labId was already read.
            try {
                this.labId = intent.getIntExtra("MOMENT_LAB_DETAIL_LABID", 0);
                this.labName = intent.getStringExtra("MOMENT_LAB_DETAIL_NAME");
                // When present, the param JSON overrides the intent's label id; optInt yields 0 if
                // labelId is absent, so {"labelId":7} gives 7 but {} gives 0.
                String stringExtra = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
                if (!TextUtils.isEmpty(stringExtra)) {
                    this.labId = new JSONObject(stringExtra).optInt("labelId");
                }
                Properties properties = new Properties();
                properties.put("labelId", this.labId);
                properties.put("labelName", this.labName == null ? "" : this.labName);
                StatReporter.reportWithProperties("600", "23445", properties);
            } catch (Exception ignored) {
            }
        }
        if (!TextUtils.isEmpty(this.labName)) {
            setTitle(this.labName);
        }
        // Views are built before loading, since the tag callback writes into them.
        initViews();
        loadTags();
    }
}
