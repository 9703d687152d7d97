/*
 * Renders one feed entry as a stack of section views: label, title, attachment, content, comments,
 * operation bar and circle label. It also keeps that entry in sync with app-wide events. bindHost
 * must run first: it resolves the child sections, inflates the comment section from a ViewStub and
 * attaches every section to the host Activity, the shared MessageDispatcher and the
 * ContextWrapper. bindFeed then pushes a FeedItem into every section and swaps the content section
 * at child index 3 when the feed's shape changes. Events from EventCenter are re-posted to a
 * main-looper Handler, patch the current FeedItem in place and redraw it through refreshFeed.
 */
package com.tencent.gamehelper.ui.moment2.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import bili.Analytics;
import bili.BehaviorReporter;
import bili.ContentFactory;
import bili.DeviceInfoHelper;
import bili.EventCenter;
import bili.FeedItemBase;
import bili.GameEventListener;
import bili.GameIdMapping;
import bili.IdRes2;
import bili.MapUtil;
import bili.MessageDispatcher;
import bili.NumberParser;
import bili.NumberUtil;
import bili.StatReporter;
import bili.VoteStatusEvent;
import bili.ViewProvider;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.VoteBean;
import com.tencent.gamehelper.model.VoteListInfoBean;
import com.tencent.gamehelper.stat.app.AppActionType;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.section.CircleLabelView;
import com.tencent.gamehelper.ui.moment.section.ContentBaseView;
import com.tencent.gamehelper.ui.moment.section.LabelSimpleView;
import com.tencent.gamehelper.ui.moment.section.SectionView;
import com.tencent.gamehelper.ui.moment.section.TitleSimpleView;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.moment2.section.AttachSimpleView;
import com.tencent.gamehelper.ui.moment2.section.ContentPhotoView;
import com.tencent.gamehelper.ui.moment2.section.ContentVideoView;
import com.tencent.gamehelper.ui.moment2.section.OperateSimpleView;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works as a ViewProvider, so list code can get the view and hand it data through setCallback, and
 * as a GameEventListener for the four event ids registered in the constructor.
 */
public class FeedItemView extends LinearLayout
        implements GameEventListener, ViewProvider {

    /**
     * The item currently shown. It is assigned last in bindFeed so that isFeedTypeChanged can
     * still compare against the previous item, and every posted event handler returns early while
     * it is null.
     */
    private FeedItem feedItem;
    private Activity activity;
    private ContextWrapper contextWrapper;

    private LabelSimpleView labelView;
    private TitleSimpleView titleView;
    private AttachSimpleView attachView;
    private ContentBaseView contentView;
    private SectionView sectionView;
    private OperateSimpleView operateView;
    private CircleLabelView circleLabelView;

    /**
     * One dispatcher and one factory per item view; the dispatcher is handed to every section on
     * attach, so all sections of this item share it.
     */
    private MessageDispatcher viewHelper;
    private ContentFactory    contentFactory;
    /**
     * Display height in pixels, read once at construction, which getContentOffset uses to decide
     * whether the content section is fully on screen.
     */
    private int screenHeight;

    /**
     * All event work is posted to this main-looper handler, so section views are touched on the UI
     * thread. Message 301 is the delayed request sent by onPageSelected. Removing any further
     * queued 301 messages collapses a burst of requests into one resume. That resume happens only
     * if the content section is a video view that is still fully on screen with a non-zero offset.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            this.removeMessages(301);
            if(getContentOffset() > 0 && contentView instanceof ContentVideoView){
                ((ContentVideoView)contentView).resumeIfPaused();
            }
        }
    };

    /**
     * The whole-item click opens the detail page; bindHost installs it unless the context's
     * sourceType is 3.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onContentClicked();
        }
    };

    /**
     * Kept so that content views created later by bindFeed get the same listener; it is also
     * notified after a whole-item click has opened the detail page.
     */
    private ContentBaseView.ContentClickListener contentListener;

    public FeedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        screenHeight        = context.getResources().getDisplayMetrics().heightPixels;
        viewHelper          = new MessageDispatcher();
        contentFactory      = new ContentFactory(context);
        // These registrations are removed only in finalize. Section views are not resolved here,
        // so bindHost must be called before any bind.
        EventCenter.registerListener(EventId.ON_FEED_STATE_CHANGED, this);
        EventCenter.registerListener(EventId.ON_MOMENT_FORWORD, this);
        EventCenter.registerListener(EventId.ON_STG_COMMENT_LIKE_MOD, this);
        EventCenter.registerListener(EventId.ONT_STG_FEED_VOTE_STATUS_CHANGE, this);

    }

    /**
     * Sets the like flag and count of every loaded comment whose id matches, then redraws. A like
     * adds one and an unlike subtracts one, never going below zero. For example, "5" with type 0
     * becomes "4" and "0" with type 0 stays "0". An empty count is first set to "0", so a like
     * gives "1". Counts that NumberUtil.isInteger rejects keep their text, while isLike still
     * changes.
     */
    private void onCommentLikeChanged(Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the update when the host was never bound or is already destroyed, or when
                // no feed has been bound yet.
                if (activity == null || activity.isDestroyed() || feedItem == null) {
                    return;
                }
                if (data instanceof Map) {
                    Map<String, Object> params = (Map<String, Object>) data;
                    long commentId = MapUtil.getLong(params, "commentId");
                    int type = MapUtil.getInt(params, "type"); // 1: liked, 0: like removed
                    List<CommentItem> commentItems = feedItem.commentItems;
                    if (commentItems == null || commentItems.size() == 0) {
                        return;
                    }

                    for (int i = 0; i < commentItems.size(); i++) {
                        CommentItem commentItem = commentItems.get(i);
                        if (commentItem == null) {
                            continue;
                        }
                        if (commentItem.commentId == commentId) {
                            commentItem.isLike = type;
                            if (TextUtils.isEmpty(commentItem.likeTotal)) {
                                commentItem.likeTotal = "0";
                            }

                            if (NumberUtil.isInteger(commentItem.likeTotal)) {
                                int op = type == 0 ? -1 : 1;
                                long likeTotal = Math.max(NumberUtil.parseLongOrZero(commentItem.likeTotal) + op, 0);
                                commentItem.likeTotal = likeTotal + "";
                            }
                        }
                    }
                    // Redraws whenever the comment list is non-empty, even if no id matched.
                    refreshFeed(feedItem);
                }
            }
        });
    }

    /**
     * Returns false only when a previous item exists, both items share f_type, and both carry a
     * forwardFeed whose f_type also matches. Two items of equal f_type without forwardFeed
     * therefore count as changed, and bindFeed rebuilds the content section for them.
     */
    private boolean isFeedTypeChanged(FeedItem feedItem) {
        boolean feedTypeChanged = true;
        if (this.feedItem != null && this.feedItem.f_type == feedItem.f_type) {

            if (this.feedItem.forwardFeed != null && feedItem.forwardFeed != null
                    && this.feedItem.forwardFeed.f_type == feedItem.forwardFeed.f_type) {
                feedTypeChanged = false;
            }
        }

        return feedTypeChanged;
    }

    private void onContentClicked() {
        openFeedDetail(activity, feedItem, contextWrapper, 0);
        if (contentListener != null) {
            contentListener.onContentClick();
        }
    }

    /**
     * Opens the single-moment page for a feed and sends the click reports. The game id comes from
     * the context, unless isCFTypeGatherGame holds for it and the feed lists circles. In that case
     * the first circle whose gameId differs from the platform value picked below is used; under
     * isCFIP, circles [{gameId:1001},{gameId:2000}] give 2000. A JSON error keeps the context's
     * game id, since the loop breaks right after assigning.
     */
    public static void openFeedDetail(Activity activity, FeedItem feedItem, ContextWrapper context, int imageIndex) {
        int gameId = context.gameId;
        if (GameManager.getInstance().isCFTypeGatherGame(gameId) && feedItem != null && feedItem.f_feedCircles != null) {
            try {
                JSONArray jsonArray = new JSONArray(feedItem.f_feedCircles);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    int checkId = jsonObject.optInt("gameId");
                    int index;
                    if (GameManager.isDNFIP()) {
                        index = 1006;
                    } else if (GameManager.isCFIP()) {
                        index = 1001;
                    } else {
                        index = 0;
                    }
                    if (checkId != index) {
                        gameId = checkId;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The moment type returned by this exposure report is passed on to the detail page.
        int momentType = BehaviorReporter.getInstance().reportListExposureAndGetType(feedItem, context, false);
        // When the context has no circle yet, the first id in f_feedCleIds is written back into
        // the shared ContextWrapper, so later users of the same context see it. The id is 0 if
        // that list is empty or cannot be parsed. feedItem must be non-null, because its fields
        // are read outside any catch below.
        if (context.circleId < 1) {
            long circleId = 0;
            try {
                JSONArray jsonArray = new JSONArray(feedItem.f_feedCleIds);
                if (jsonArray.length() > 0) {
                    circleId = jsonArray.optLong(0);
                }
            } catch (Exception ignore) {}
            context.circleId = circleId;
        }

        SingleMomentActivity.startWithMomentType(activity, context.scene, gameId, feedItem.f_feedId, imageIndex, context, momentType);
        // Reporting errors are swallowed; the page has already been started at this point.
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("ext1", feedItem.f_feedId);
            Analytics.report("click", "nz.trends.square.news", "0", paramJson);
        } catch (Exception e) {}

        // Reports with the context's game id, not the circle-derived one chosen above.
        BehaviorReporter.getInstance().reportBehavior(context.gameId, feedItem, AppActionType.action_type_click);

        if (context.momentIncomeType == 11) {
            Properties properties = new Properties();
            properties.put("momentId", feedItem.f_feedId);
            StatReporter.report("720", "27000", properties);
        }
    }

    /**
     * Removes the child at the given index; bindFeed keeps the content section at index 3.
     */
    private void removeContentViewAt(int index) {
        View view = getChildAt(index);
        if (view != null) {
            if (view instanceof ContentBaseView) {
            }
        }
        removeViewAt(index);
    }

    /**
     * Applies a vote-status event to the bound feed's vote. Depending on f_type and on which item
     * carries voteInfo, that vote belongs either to the feed itself or to the feed it forwards.
     */
    private void onVoteStatusChanged(Object obj) {
        if (!(obj instanceof VoteStatusEvent)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isDestroyed() || feedItem == null) {
                    return;
                }
                FeedItem voteFeed = null;
                if (feedItem.f_type == 10 && feedItem.voteInfo != null && feedItem.voteInfo.first != null) {
                    // 当前Feed为投票
                    voteFeed = feedItem;
                } else if (feedItem.f_type == 7 && feedItem.forwardFeed != null
                        && feedItem.forwardFeed.voteInfo != null && feedItem.forwardFeed.voteInfo.first != null) {
                    // 当前Feed为转发， 被转发内容为投票
                    voteFeed = feedItem.forwardFeed;
                }

                if (voteFeed == null) {
                    return;
                }
                VoteStatusEvent event = (VoteStatusEvent) obj;
                // Identity check: if the event carries the very pair already stored, there is
                // nothing to rebuild.
                if (voteFeed.voteInfo == event.pair) {
                    Log.d("VOTE_TEST", "the same bean return");
                    return;
                }
                Pair<VoteListInfoBean, List<VoteBean>> pair = event.pair;
                if (pair != null) {
                    VoteListInfoBean voteListInfoBean = pair.first;
                    List<VoteBean> voteBeanList = pair.second;
                    // The event must carry both parts and belong to the same feed id; events for
                    // other feeds are ignored.
                    if (voteListInfoBean == null || voteBeanList == null
                            || voteListInfoBean.mFeedId != voteFeed.f_feedId) {
                        return;
                    }
                    // The vote info is rebuilt on the vote feed, but the outer item is redrawn, so
                    // a forwarding item updates too.
                    voteFeed.voteInfo = VoteStatusEvent.buildVoteInfo(getContext(), voteListInfoBean, voteBeanList);
                    refreshFeed(feedItem);
                }
            }
        });
    }

    // Begin ViewProvider
    @Override
    public void setCallback(FeedItemBase callback) {
        // Binds with onlyBindSection false, which hides the comment section and operation bar;
        // refreshFeed is the path that binds and shows the comment section.
        if (callback instanceof FeedItem) {
            bindFeed((FeedItem) callback, false);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    // Begin GameEventListener
    @Override
    public void eventProc(EventId id, Object data) {
        // Each case re-posts its work to the main handler, and payloads of the wrong shape are
        // dropped.
        switch (id) {
            case ON_STG_COMMENT_LIKE_MOD:
                // Like changes are not applied when momentIncomeType is 11, matching bindFeed and
                // bindComments, which keep comments hidden for that type.
                if (contextWrapper != null && contextWrapper.momentIncomeType == 11) {
                    break;
                }
                onCommentLikeChanged(data);
                break;

            case ONT_STG_FEED_VOTE_STATUS_CHANGE:
                onVoteStatusChanged(data);
                break;

            case ON_FEED_STATE_CHANGED:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || activity.isDestroyed() || feedItem == null) {
                            return;
                        }
                        if (data instanceof Map) {
                            Map<String,Object> params = (Map<String,Object>)data;
                            // The payload must hold feedId as a Long and, when present, recommand
                            // and refinement as Integers; other types fail the casts.
                            if (params.get("feedId") == null || ((Long)params.get("feedId")).longValue() != feedItem.f_feedId) {
                                return;
                            }
                            if (params.containsKey("recommand")) {
                                feedItem.f_recommand = (Integer) (params.get("recommand"));
                            }
                            if (params.containsKey("refinement")) {
                                feedItem.f_refinement = (Integer) (params.get("refinement"));
                            }
                            refreshFeed(feedItem);
                        }
                    }
                });
                break;
            case ON_MOMENT_FORWORD:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || activity.isDestroyed() || feedItem == null) {
                            return;
                        }
                        if (data instanceof Object[]) {
                            Object[] params = (Object[]) data;
                            if (params.length < 2) {
                                return;
                            }

                            // Expects params[0] and params[1] to unbox to long: the user id, then
                            // the feed id.
                            long userId = (long) params[0];
                            //   判断feedId是否一致
                            if (((long) params[1]) == feedItem.f_feedId) {
                                // A count that cannot be parsed yields -1 and is left untouched;
                                // otherwise it grows by one, so "12" becomes "13". Only the
                                // operation bar is rebound, not the whole item.
                                int forwardTime = NumberParser.toIntOrDefault(feedItem.f_forwardTotal, -1);
                                if (forwardTime!=-1) {
                                    feedItem.f_forwardTotal = String.valueOf(forwardTime + 1);
                                    operateView.bindData(feedItem);
                                }
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Drops the four event registrations made in the constructor.
     */
    @Override
    protected void finalize() throws Throwable {
        EventCenter.unregisterListener(EventId.ON_FEED_STATE_CHANGED, this);
        EventCenter.unregisterListener(EventId.ON_MOMENT_FORWORD, this);
        EventCenter.unregisterListener(EventId.ON_STG_COMMENT_LIKE_MOD, this);
        EventCenter.unregisterListener(EventId.ONT_STG_FEED_VOTE_STATUS_CHANGE, this);

        TLog.d("FeedItemView", "finalize");
        super.finalize();
    }

    /**
     * Returns how far the centre of the content section lies from the vertical centre of the
     * screen. It returns -1 when there is no content section or the section is not fully inside
     * the screen. Example: screen 2000, view top 600, section top 100 and height 400 give top 700
     * and bottom 1100, both on screen. The centre is then 900, and the result is |1000 - 900| =
     * 100.
     */
    public int getContentOffset() {
        if (contentView == null) {
            return -1;
        }

        int top = getTop() + contentView.getTop();
        int bottom = top + contentView.getHeight();
        if (top < 0 || bottom > screenHeight) {
            return -1;
        }
        top += contentView.getHeight() / 2;
        return Math.abs(screenHeight / 2 - top);
    }

    public FeedItem getFeedItem() {
        return feedItem;
    }

    /**
     * Must run once, before any bind call. It resolves every section view, inflates the comment
     * section from one of two stubs chosen by GameIdMapping.platformId, and attaches each section
     * to the activity, the shared dispatcher and the context. bindFeed and bindComments use these
     * fields without null checks.
     */
    public void bindHost(Activity activity, ContextWrapper context) {
        this.activity       = activity;
        this.contextWrapper = context;
        labelView = findViewById(IdRes2.d2);
        titleView = findViewById(IdRes2.u2);
        attachView = findViewById(IdRes2.y1);
        ViewStub stub = findViewById((GameIdMapping.platformId ==
                1001 ? IdRes2.w9 : IdRes2.v9));
        sectionView = (SectionView) stub.inflate();
        operateView = findViewById(IdRes2.j2);
        circleLabelView = findViewById(IdRes2.P1);
        // The circle label is wired to the title's avatar group and title view, so titleView has
        // to be resolved first.
        circleLabelView.setAvatarGroup(titleView.getAvatarView());
        circleLabelView.setTitleView(titleView);

        labelView.attach(activity, viewHelper, context);
        titleView.attach(activity, viewHelper, context);
        attachView.attach(activity, viewHelper, context);
        operateView.attach(activity, viewHelper, context);
        sectionView.attach(activity, viewHelper, context);
        circleLabelView.attach(activity, viewHelper, context);

        if (context.sourceType != 3) {
            setOnClickListener(clickListener);
        }
    }

    /**
     * Forwards scroll values to the content section; ignored until a bind has created one.
     */
    public void onContentScroll(int i, int i1) {
        if (contentView != null) {
            contentView.onScroll(i, i1);
        }
    }

    /**
     * feedItem must already be bound. On resume, an f_type 3 item with a video section schedules
     * message 301 after 200 ms, and playback then resumes only if the section is still fully on
     * screen. An f_type 2 item with a photo section whose IdRes2.Z2 tag is TRUE pushes its images
     * to the viewer instead.
     */
    public void onPageSelected(boolean isResume) {
        if (feedItem.f_type == 3 && isResume && contentView != null &&
                contentView instanceof ContentVideoView) {
            handler.sendEmptyMessageDelayed(301, 200);
            return;
        }

        if (feedItem.f_type == 2 && isResume && contentView != null &&
                contentView instanceof ContentPhotoView && Boolean.TRUE.equals(contentView.getTag(IdRes2.Z2))) {
            ((ContentPhotoView) contentView).pushImagesToViewer();
        }
    }

    /**
     * Applies to the current content section now, and is stored for sections that bindFeed creates
     * later.
     */
    public void setContentListener(ContentBaseView.ContentClickListener contentListener) {
        if (contentView != null) {
            contentView.setClickListener(contentListener);
        }
        this.contentListener = contentListener;
    }

	/**
	 * Passes the action and its text to the content section, if one exists.
	 */
	public void updateContentState(int action, String content) {
        if (contentView != null) {
            contentView.onEvent(action, content);
        }
    }

    /**
     * Rebinds with onlyBindSection true, so the comment section and operation bar are bound as
     * well. It then reports a view behaviour with the context's game id, which requires bindHost
     * to have set contextWrapper.
     */
    public void refreshFeed(FeedItem feedItem) {
        bindFeed(feedItem, true);
        BehaviorReporter.getInstance().reportBehavior(contextWrapper.gameId, this.feedItem, AppActionType.action_type_view);
    }

    /**
     * Updates only the operation bar and comment section for the given comment order, and
     * feedItem.commentItems must be non-null. The comment section shows only when there is at
     * least one comment and momentIncomeType is not 11.
     */
    public void bindComments(FeedItem feedItem, int commentOrder) {
        operateView.updateItem(feedItem, commentOrder);
        if (feedItem.commentItems.size() > 0 && contextWrapper.momentIncomeType != 11) {
            sectionView.updateItem(feedItem, commentOrder);
            sectionView.setVisibility(VISIBLE);
        }
        else {
            sectionView.setVisibility(GONE);
        }
    }

    /**
     * Binds in a fixed order: the always-present sections first, then the comment section and
     * operation bar, then the content section, and the item is stored last.
     */
    public void bindFeed(FeedItem feedItem, boolean onlyBindSection) {
        labelView.bindData(feedItem);
        titleView.bindData(feedItem);
        attachView.bindData(feedItem);
        operateView.bindData(feedItem);
        circleLabelView.bindData(feedItem);

        // True binds the comment section and operation bar as well, while false hides both;
        // comments also stay hidden for momentIncomeType 11. On the true path commentItems must be
        // non-null.
        if (onlyBindSection && contextWrapper.momentIncomeType != 11) {
            if (feedItem.commentItems.size() > 0) {
                sectionView.setVisibility(VISIBLE);
                sectionView.bindData(feedItem);
            }
            else {
                sectionView.setVisibility(GONE);
            }
            operateView.bindData(feedItem);
        } else {
            sectionView.setVisibility(GONE);
            operateView.setVisibility(GONE);
        }

        // On a shape change, ContentFactory builds a new content view for the item, which replaces
        // the child at index 3. The view is attached and given the stored listener before it is
        // added and bound.
        if (isFeedTypeChanged(feedItem)) {
            removeContentViewAt(3);
            contentView = contentFactory.createContentView(feedItem);

            contentView.attach(activity, viewHelper, contextWrapper);
            contentView.setClickListener(contentListener);
            addView(contentView, 3);
            contentView.bindData(feedItem);

        } else if (contentView != null) {

            // Same shape: the existing content section is reused and only rebound.
            contentView.bindData(feedItem);
        }

        // Stored last, so isFeedTypeChanged above compared against the previous item.
        this.feedItem = feedItem;
    }

}
