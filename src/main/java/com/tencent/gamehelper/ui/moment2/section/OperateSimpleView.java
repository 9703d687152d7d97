/*
 * Shows a feed item's like, comment and forward counts and handles taps on those three actions.
 * attach sets the context wrapper and builds the comment config and dialog helper, which
 * updateItem and onClick rely on, so it must run before binding. updateItem keeps the bound item
 * in feedItem for click handling and refreshes the counts selected by its type. Clicks are
 * debounced for likes, can open a comment input or the feed detail, and start a forward screen
 * with a circle label derived from the feed.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bili.BehaviorReporter;
import bili.ColorRes;
import bili.FeedItemUtils;
import bili.FeedCommentConfig;
import bili.IdRes2;
import bili.LayoutRes;
import bili.MessageDispatcher;
import bili.MsgCallbackRegistry;
import bili.MsgEventListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.stat.app.AppActionType;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.MomentMainFragment;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.section.PraiseImageView;
import com.tencent.gamehelper.ui.moment.section.SectionView;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;

import java.util.ArrayList;

public class OperateSimpleView extends SectionView<FeedItem> implements View.OnClickListener,
        MsgEventListener {

    private MsgCallbackRegistry msgCenter;
    /**
     * Zero means no like click has been accepted yet, so the first click is never debounced.
     */
    private long lastClickTime = 0;

    private DialogHelper dialogHelper;
    private FeedCommentConfig commentConfig;
    /**
     * Kept so the forward click can cast it to an Activity; the view must therefore be inflated
     * with an Activity context.
     */
    private Context context;

    @BindView(IdRes2.s6)
    PraiseImageView mPraiseImagView;
    @BindView(IdRes2.D1)
    TextView mTvLike;
    @BindView(IdRes2.z1)
    TextView mTvComment;
    @BindView(IdRes2.B1)
    TextView mTvForward;

    private ContextWrapper contextWrapper;
    private FeedItem feedItem;

    public OperateSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(LayoutRes.z0, this, true);
        ButterKnife.bind(this);

        // The tap targets are separate ids from the bound count views: F1 for like, A1 for comment
        // and C1 for forward.
        findViewById(IdRes2.F1).setOnClickListener(this);
        findViewById(IdRes2.A1).setOnClickListener(this);
        findViewById(IdRes2.C1).setOnClickListener(this);
    }

    protected void setupMsgCenter(MessageDispatcher presenter) {
        this.presenter = presenter;
        msgCenter = new MsgCallbackRegistry(presenter);

        msgCenter.register(MsgId.MSG_TEST, this);
    }

    private void bindCommentCount(FeedItem data) {
        mTvComment.setText(data.f_commentTotal);
    }

    /**
     * Only an f_isLike of 0 shows the unliked state; any other value shows liked with the
     * highlight color.
     */
    private void bindLikeAndForward(FeedItem data) {
        mTvLike.setText(data.f_likeTotal);
        mTvForward.setText(data.f_forwardTotal);
        /*是否已经点赞*/
        if (data.f_isLike == 0) {
            mPraiseImagView.setLiked(false);
            mTvLike.setTextColor(getResources().getColor(ColorRes.m));
        } else {
            mPraiseImagView.setLiked(true);
            mTvLike.setTextColor(getResources().getColor(ColorRes.x));
        }
    }

    @Override
    public void attach(Activity activity, MessageDispatcher msgDispatcher, ContextWrapper contextWrapper) {
        setupMsgCenter(msgDispatcher);

        this.activity = activity;
        this.contextWrapper = contextWrapper;

        this.commentConfig = new FeedCommentConfig();
        commentConfig.commentActionListener = contextWrapper.commentListener;

        // The helper shares commentConfig, whose time range updateItem sets on every update.
        dialogHelper = new DialogHelper(context, commentConfig);
    }


    @Override
    public void bindData(FeedItem data) {
        updateItem(data, 1);
    }

    /**
     * Type 1 refreshes everything, type 2 only likes and forwards, and type 3 only the comment
     * count; other types only store the item and update the config.
     */
    @Override
    public void updateItem(FeedItem data, int type) {
        feedItem = data;

        commentConfig.setTimeRange(data.f_feedId, data.f_userId);

        boolean allowRefresh = type == 1 || type == 2;

        if (allowRefresh) {
            bindLikeAndForward(data);
        }

        allowRefresh = type == 1 || type == 3;
        if (allowRefresh) {
            bindCommentCount(data);
        }
    }

    @Override
    public void onMessage(MsgId msg, Object data) {
        switch (msg) {
            case MSG_TEST:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.F1) {
            // Ignores a like tap within 500ms of the last accepted one: taps at 1000ms and 1300ms
            // count once, while a tap at 1600ms is accepted again.
            if (lastClickTime > 0 && (System.currentTimeMillis() - lastClickTime) < 500) {
                return;
            }

            // Only accepted taps move the window, so repeated rapid taps cannot extend it.
            lastClickTime = System.currentTimeMillis();
            contextWrapper.adapterListener.onFeedClick(feedItem);
            BehaviorReporter.getInstance().reportBehavior(contextWrapper.gameId,
                    feedItem, AppActionType.action_type_like);
        } else if (id == IdRes2.A1) {
            // In the gather-game case the comment tap opens the feed detail instead of the input
            // dialog and reports no comment behavior.
            if (GameManager.isCFTypeGatherGame()) {
                FeedItemView.openFeedDetail((Activity) getContext(), feedItem, contextWrapper, 1);
            } else {
                dialogHelper.showCommentInput(feedItem.f_feedId);
                BehaviorReporter.getInstance().reportBehavior(contextWrapper.gameId,
                        feedItem, AppActionType.action_type_comment);
            }
        } else if (id == IdRes2.C1) {
            // Takes the first label parsed from the feed's circle ids, but only when the feed has
            // circle ids and no circle text.
            CircleLabel forwardFeedLabel = null;
            if (TextUtils.isEmpty(feedItem.f_feedCircles) && !TextUtils.isEmpty(feedItem.f_feedCleIds)) {
                ArrayList<CircleLabel> labels = CircleLabel.parseFeedCleIds(feedItem);
                if (labels != null && labels.size() > 0) {
                    forwardFeedLabel = labels.get(0);
                }
            }

            // Falls back to the forwarded feed under the same rule when the feed itself yielded no
            // label.
            if (forwardFeedLabel == null && feedItem.forwardFeed != null && TextUtils.isEmpty(feedItem.forwardFeed.f_feedCircles) && !TextUtils.isEmpty(feedItem.forwardFeed.f_feedCleIds)) {
                ArrayList<CircleLabel> labels = CircleLabel.parseFeedCleIds(feedItem.forwardFeed);
                if (labels != null && labels.size() > 0) {
                    forwardFeedLabel = labels.get(0);
                }
            }

            // Empty unless momentType is 2050, in which case it names the main moment fragment.
            String fromWhere = "";
            if (contextWrapper.momentType == 2050) {
                fromWhere = MomentMainFragment.class.getSimpleName();
            }

            // Casts the stored context to an Activity, so a non-Activity context fails here.
            SubmitMomentActivity.startForwardFrom((Activity) context,
                    FeedItemUtils.getIconOrCover(feedItem, false),
                    FeedItemUtils.getName(feedItem),
                    FeedItemUtils.getText(feedItem),
                    feedItem.f_feedId,
                    feedItem.f_feedCircles,
                    forwardFeedLabel,
                    0,
                    fromWhere);

            BehaviorReporter.getInstance().reportBehavior(contextWrapper.gameId, feedItem,
                    AppActionType.action_type_foward);
        }
    }
}
