/*
 * Base class for feed content sections. It builds the colored more suffix that subclasses append
 * to truncated text, and attach applies per-source settings: the text limit and the left margin.
 * openMoment opens a single-moment page, may fill in the context's circle id, and reports
 * analytics. It then notifies an optional ContentClickListener and, for one income type, sends a
 * stat report.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import bili.BehaviorReporter;
import bili.Analytics;
import bili.ColorRes;
import bili.DimenRes;
import bili.HotRecoTagSpans;
import bili.MessageDispatcher;
import bili.StatReporter;
import bili.StringIds;

import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ContentBaseView<T> extends SectionView<T> {

    /**
     * Character limit that subclasses use for truncation; attach raises it to 600 when sourceType
     * is 3 and never lowers it again.
     */
    protected int maxTextLength = 200;
    protected SpannableStringBuilder moreText = new SpannableStringBuilder();
    protected HotRecoTagSpans helper;
    protected ContextWrapper contextWrapper;
    protected ContentClickListener clickListener;

    public ContentBaseView(Context context) {
        super(context);
        this.init(context);
    }

    public ContentBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    /**
     * moreText is made of two strings, and only the second one gets the color span, from start to
     * the end. The color depends on GameManager.isCFIP().
     */
    private void init(Context context) {
        this.helper = new HotRecoTagSpans(context);

        moreText.append(context.getString(StringIds.l));
        int start = moreText.length();
        ForegroundColorSpan span;
        if (GameManager.isCFIP()) {
            span = new ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.n));
        } else {
            span = new ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.y));
        }
        moreText.append(context.getString(StringIds.m));

        moreText.setSpan(span, start, moreText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void attach(Activity activity, MessageDispatcher dispatcher, ContextWrapper contextWrapper) {
        this.activity = activity;
        this.contextWrapper = contextWrapper;

        if (this.contextWrapper.sourceType == 3) {
            maxTextLength = 600;
        }

        int padding;
        if (this.contextWrapper.momentUIType == 0) {
            padding = Math.round(activity.getResources().getDimension(DimenRes.m));
        } else {
            padding = Math.round(activity.getResources().getDimension(DimenRes.l));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 左侧边距动态
        params.setMargins(padding, 0, 0, 0);
        setLayoutParams(params);
    }

    public void onScroll(int dx, int dy) {

    }

    protected void openMoment(int gameId, long momentId) {
        // Opening is skipped when activity is null or momentId is 0, but the listener and stat
        // report below still run.
        if (this.activity != null) {

            if (momentId != 0) {
                final FeedItem feedItem = FeedManager.getInstance().getItemById(momentId);
                // The returned type is forwarded to the detail page, and circle lookup happens
                // only when it is positive.
                int sourceType = BehaviorReporter.reportListExposureAndGetType(feedItem, contextWrapper, false);
                if (sourceType > 0) {
                    if (feedItem != null) {
                        // The circle id is filled only when none is set yet (below 1). It takes
                        // the first entry of the feed's circle-id JSON array, so "[123,456]" gives
                        // 123. An empty array or a parse error gives 0.
                        if (contextWrapper.circleId < 1) {
                            try {
                                final JSONArray array = new JSONArray(feedItem.f_feedCleIds);
                                long circle = 0;
                                if (array.length() > 0) {
                                    circle = array.optLong(0);
                                }
                                contextWrapper.circleId = circle;
                            } catch (Exception e) {
                                contextWrapper.circleId = 0;
                            }
                        }
                    }
                }
                SingleMomentActivity.startWithMomentType(activity, this.contextWrapper.scene, gameId, momentId, 0, this.contextWrapper, sourceType);
                // Analytics failures are swallowed so they never block navigation.
                try {
                    JSONObject ext = new JSONObject();
                    ext.put("ext1", momentId);
                    Analytics.report("click", "nz.trends.square.news", "0", ext);
                } catch (Exception e) {
                }

            }
        }

        if (clickListener != null) {
            clickListener.onContentClick();
        }

        // Only income type 11 sends this stat, with the moment id attached.
        if (this.contextWrapper != null && this.contextWrapper.momentIncomeType == 11) {
            Properties properties = new Properties();
            properties.put("momentId", momentId);
            StatReporter.report("720", "27000", properties);
        }
    }

    public void setClickListener(ContentClickListener listener) {
        this.clickListener = listener;
    }

    public void onEvent(int alertType, String momentId) {

    }

    /**
     * Called after every openMoment call, whether or not a page was opened.
     */
    public interface ContentClickListener {
        void onContentClick();
    }
}
