/*
 * Recommendation tab of the moment feed. It puts a LobbySuggestView above the list, switches
 * between two feeds when the suggest view's filter bar changes, and reports how long each feed was
 * visible. setupViews creates the suggest view and starts its request before the parent setup,
 * then wires the recycler, load and filter listeners. The adapter created in createAdapter shows
 * the suggest view as its header only after the view reports data. reportPageDuration keeps one
 * start timestamp in startTime: a visible call opens a timing span, and a hidden call closes it
 * and sends the elapsed seconds, with page and activity details, on a worker thread.
 */
package com.tencent.gamehelper.ui.moment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bili.MmkvPrefs;
import bili.DrawableRes3;
import bili.EventTracker;
import bili.FlatRecyclerListener;
import bili.LayoutRes;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.ui.moment.view.MomentTagFilterBar;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;
import com.tencent.gamehelper.ui.moment2.recycler.RecomFeedDividerItemDecoration;
import com.tencent.gamehelper.ui.moment2.view.LobbySuggestView;
import com.tencent.mars.xlog.Log;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class CFRecommendMomentFragment extends FocusMomentFragment {
    LobbySuggestView suggestView;
    /**
     * Tag id read from the fragment arguments, at least 1; it becomes tagId again whenever a
     * filter other than 2 is chosen.
     */
    private long tagId2;

    FocusMomentRecyclerAdapter recommendAdapter = null;

    /**
     * Start of the current visible span in milliseconds; 0 means no span is open, and a hidden
     * report is then skipped.
     */
    private long startTime = 0;

    public void setStartTime(long time) {
        this.startTime = time;
    }

    @Override
    protected FocusMomentRecyclerAdapter createAdapter(int adapterType) {
        this.recommendAdapter = new CFRecommendMomentRecyclerAdapter(getActivity(), this.recyclerView, this.queryParams);
        // The divider drawable depends on the stored MOMENT_UI_TYPE value: 1 selects
        // feed_divider_ui1, and any other value selects feed_divider.
        RecomFeedDividerItemDecoration recomFeedDividerItemDecoration = new RecomFeedDividerItemDecoration(getContext(), MmkvPrefs.getDefault().getInt("MOMENT_UI_TYPE") == 1 ? DrawableRes3.feed_divider_ui1 : DrawableRes3.feed_divider);
        // Removes the decoration at index 0, so this divider replaces it instead of stacking with
        // it.
        this.recyclerView.removeItemDecorationAt(0);
        this.recyclerView.addItemDecoration(recomFeedDividerItemDecoration);
        return this.recommendAdapter;
    }

    @Override
    protected int getLazyLayoutId() {
        return LayoutRes.fragment_moment_list;
    }

    @Override
    public void refresh() {
        // Replaces the parent refresh: after 100 ms on the UI thread the header is removed and the
        // suggest view reloads, and its onLoaded callback puts the header back.
        ThreadPool.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                CFRecommendMomentFragment.this.recommendAdapter.removeHeader();
                CFRecommendMomentFragment.this.suggestView.requestData();
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        FocusMomentRecyclerAdapter momentRecyclerAdapter = this.recommendAdapter;
        // pendingExposure is cleared only after fetchDownloadAd has reported the first exposure.
        // So nothing is reported here before the ad arrives, and after that each resume reports
        // again.
        if (momentRecyclerAdapter instanceof CFRecommendMomentRecyclerAdapter) {
            CFRecommendMomentRecyclerAdapter cFRecommendMomentRecyclerAdapter = (CFRecommendMomentRecyclerAdapter) momentRecyclerAdapter;
            if (!cFRecommendMomentRecyclerAdapter.pendingExposure) {
                cFRecommendMomentRecyclerAdapter.reportExposure("onResume");
            }
        }
    }

    @Override
    public void setupViews(View view) {
        long argTagId = getArguments().getLong("tagId");
        this.tagId2 = argTagId;
        // getLong returns 0 for a missing argument, so a missing or non-positive tag falls back to
        // 1.
        if (argTagId < 1) {
            this.tagId2 = 1;
        }
        Log.d("lobbysuggestview", "activity, ActivityManager CFRecommendMomentFragment testtiem = initView start");
        LobbySuggestView lobbySuggestView = new LobbySuggestView(getContext(), null);
        this.suggestView = lobbySuggestView;
        lobbySuggestView.setFragment(this);
        this.suggestView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The suggest data request starts before the parent setup; its results reach the adapter
        // only through the load callback set below.
        this.suggestView.requestData();
        super.setupViews(view);
        this.recyclerView.setListener(new FlatRecyclerListener() {
            @Override
            public void onDragStart() {
                super.onDragStart();
                // Disables pull-to-refresh while the list is being dragged, so the two gestures do
                // not compete.
                if (CFRecommendMomentFragment.this.refreshLayout != null) {
                    CFRecommendMomentFragment.this.refreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onLoadingChanged(boolean loading) {
                CFRecommendMomentFragment.this.suggestView.showLoading(loading);
                // The empty view is hidden only once loading ends; while loading, only the suggest
                // view's indicator changes.
                if (loading) {
                    return;
                }
                if (CFRecommendMomentFragment.this.emptyView != null) {
                    CFRecommendMomentFragment.this.emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                CFRecommendMomentFragment.this.refresh();
            }
        });
        this.suggestView.setListener(new LobbySuggestView.LoadCallback() {
            @Override
            public void onEmpty() {
                // Both callbacks scroll to the top so the header change is visible; onEmpty leaves
                // the feed without a header.
                CFRecommendMomentFragment.this.recommendAdapter.removeHeader();
                CFRecommendMomentFragment.this.recyclerView.scrollToPosition(0);
            }

            @Override
            public void onLoaded() {
                CFRecommendMomentFragment.this.recommendAdapter.setHeaderView(CFRecommendMomentFragment.this.suggestView);
                CFRecommendMomentFragment.this.recyclerView.scrollToPosition(0);
            }
        });
        this.suggestView.setTagSelectListener(new MomentTagFilterBar.FilterSelectListener() {
            @Override
            public void onFilterSelected(int filter) {
                // Filter 2 switches the feed to tag 2, and any other value switches back to
                // tagId2. Each branch first closes the timing span of the feed being left, for
                // example under 2100 when moving to filter 2, then opens a new span 300 ms later.
                // The page type passed when opening is not used, because a visible call returns
                // before reporting.
                if (filter == 2) {
                    CFRecommendMomentFragment.this.tagId = 2L;
                    EventTracker.reportEvent("600", "23415");
                    CFRecommendMomentFragment.this.reportPageDuration(false, 2100, false);
                    ThreadPool.executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CFRecommendMomentFragment.this.reportPageDuration(true, 2051, false);
                        }
                    }, 300);
                } else {
                    CFRecommendMomentFragment.this.tagId = CFRecommendMomentFragment.this.tagId2;
                    EventTracker.reportEvent("600", "70604");
                    CFRecommendMomentFragment.this.reportPageDuration(false, 2051, false);
                    ThreadPool.executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CFRecommendMomentFragment.this.reportPageDuration(true, 2100, false);
                        }
                    }, 300);
                }
                // Existing query parameters are reset to the new tag, starting at 0 with 5 as the
                // last argument, and get the type fields copied in. If no parameters exist yet,
                // initContextWrapper builds them instead. The next page is then loaded with them.
                if (CFRecommendMomentFragment.this.queryParams == null) {
                    CFRecommendMomentFragment.this.initContextWrapper();
                } else {
                    CFRecommendMomentFragment.this.queryParams.init(CFRecommendMomentFragment.this.tagId, 0, 5);
                    ContextWrapper contextWrapper = CFRecommendMomentFragment.this.queryParams;
                    CFRecommendMomentFragment cFRecommendMomentFragment = CFRecommendMomentFragment.this;
                    contextWrapper.momentIncomeType = cFRecommendMomentFragment.momentIncomeType;
                    contextWrapper.momentType = cFRecommendMomentFragment.tagType;
                    contextWrapper.tagid = cFRecommendMomentFragment.tagIdTag;
                }
                if (CFRecommendMomentFragment.this.recyclerView != null) {
                    CFRecommendMomentFragment.this.recyclerView.loadNextPage();
                }
            }
        });
        // Cached suggest data is loaded after every listener is attached, so a cached result can
        // already trigger onLoaded or onEmpty.
        this.suggestView.loadCache();
        Log.d("lobbysuggestview", "activity, ActivityManager CFRecommendMomentFragment testtiem = initView end");
        // Circle-read events delivered through this subscription arrive in onCircleRead.
        this.eventCenter.subscribe(EventId.ON_CIRCLE_READ, this);
    }

    @Override
    protected void onCircleRead() {
        super.onCircleRead();
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                // Refreshes the circle section of the suggest view 800 ms after the parent has
                // handled the event.
                CFRecommendMomentFragment.this.suggestView.refreshCircleSection();
            }
        }, 800);
    }

    public void reportPageDuration(final boolean visible, final int pageType, final boolean stopTiming) {
        // The start is read before any update, so the span being closed uses the value set by the
        // previous visible call.
        final long lastStart = this.startTime;
        if (visible) {
            setStartTime(System.currentTimeMillis());
        }
        // A visible call only opens a span. A hidden call with no open span reports nothing, such
        // as a second hide in a row after stopTiming has reset the start.
        if (visible || lastStart <= 0) {
            return;
        }
        final long endTime = System.currentTimeMillis();
        // With stopTiming the span is closed for good. Without it, a new span starts at the same
        // instant, as during a filter switch where the following visible call moves the start
        // again.
        if (endTime - lastStart > 0) {
            if (!stopTiming) {
                setStartTime(endTime);
            } else {
                setStartTime(0);
            }
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String str = "";
                try {
                    Properties properties = new Properties();
                    // The start and end captured on the calling thread are used, so a visible
                    // event that runs in between does not affect this report.
                    long start = lastStart;
                    long duration = endTime - start;
                    if (start > 0 && duration > 0) {
                        // Duration is rounded up to whole seconds: 2500 ms gives 3, and exactly
                        // 2000 ms gives 2. A zero or negative span leaves out this key, but the
                        // other properties are still sent.
                        properties.put("duration", Long.valueOf(duration % 1000 == 0 ? duration / 1000 : (duration / 1000) + 1));
                    }
                    String uri = CFRecommendMomentFragment.this.toString();
                    // Keeps the part of the fragment's toString before the first character with
                    // code 123. If that character is absent, substring throws and the catch below
                    // drops this report.
                    properties.put("toUri", "" + uri.substring(0, uri.indexOf(123)));
                    properties.put("toExtras", "" + CFRecommendMomentFragment.bundleToJson(CFRecommendMomentFragment.this.getArguments(), pageType));
                    // Activity name and extras are added only when the activity and its intent
                    // exist; activityExtras is empty text when the intent has no extras.
                    if (!(CFRecommendMomentFragment.this.getActivity() == null || CFRecommendMomentFragment.this.getActivity().getIntent() == null)) {
                        String activityName = CFRecommendMomentFragment.this.getActivity().getClass().toString();
                        properties.put("activity", activityName.substring(activityName.lastIndexOf(".") + 1));
                        Bundle extras = CFRecommendMomentFragment.this.getActivity().getIntent().getExtras();
                        if (extras != null) {
                            JSONObject extrasJson = CFRecommendMomentFragment.bundleToJson(extras, pageType);
                            if (extrasJson != null) {
                                str = extrasJson.toString();
                            }
                        }
                        properties.put("activityExtras", str);
                    }
                    EventTracker.reportProperties("520", "22401", properties);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Converts a bundle to JSON recursively, returning null for a null bundle or on any error.
     * Nested bundles become nested objects and are skipped when they convert to null, and null
     * values are skipped. A value whose text parses as a JSON object is stored as that object; any
     * other value is stored as its text. A key equal to tagType, ignoring case, always gets the
     * tagType argument instead of its own value.
     */
    public static JSONObject bundleToJson(Bundle bundle, int tagType) {
        try {
            if (bundle == null || bundle.keySet() == null) {
                return null;
            }
            JSONObject json = new JSONObject();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof Bundle) {
                    JSONObject nested = bundleToJson((Bundle) value, tagType);
                    if (nested != null) {
                        json.put(key, nested);
                    }
                } else if (value != null) {
                    JSONObject parsed = null;
                    try {
                        parsed = new JSONObject(value.toString());
                    } catch (JSONException ignored) {
                    }
                    if (parsed != null) {
                        if ("tagType".equalsIgnoreCase(key)) {
                            json.put(key, tagType);
                        } else {
                            json.put(key, parsed);
                        }
                    } else if ("tagType".equalsIgnoreCase(key)) {
                        json.put(key, tagType);
                    } else {
                        json.put(key, value.toString());
                    }
                }
            }
            return json;
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public void onMtaStateChanged(boolean fromLifecycle, boolean isVisibleToUser) {
        super.onMtaStateChanged(fromLifecycle, isVisibleToUser);
        StringBuilder sb = new StringBuilder();
        sb.append("onVisibleToUserChanged isVisibleToUser=");
        sb.append(isVisibleToUser);
        android.util.Log.i("CFRecommendMoment111111", sb.toString());
        // Visibility changes close the span with stopTiming, so the start is reset to 0. The page
        // type follows the current tag: 2051 for tag 2 and 2100 otherwise.
        reportPageDuration(isVisibleToUser, this.tagId == 2 ? 2051 : 2100, true);
    }
}
