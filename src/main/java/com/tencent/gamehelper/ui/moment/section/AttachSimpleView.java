/*
 * Renders a feed item's footer, with its time, relation text and like, comment and forward
 * counters, and handles taps on the three counters. attach must come first: it registers for
 * messages through initMessageCenter and builds the comment config and dialog helper from the
 * ContextWrapper. bindData redraws everything, while updateItem with a payload type redraws only
 * the like and forward part or only the comment part. A like tap goes to the adapter listener and
 * plays a frame animation, a comment tap opens an input dialog, and a forward tap opens
 * SubmitMomentActivity with a circle label taken from the item or from the feed it forwards.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bili.FeedCommentConfig;
import bili.DrawableRes3;
import bili.FeedItemUtils;
import bili.IdRes2;
import bili.LayoutRes;
import bili.MessageDispatcher;
import bili.MsgCallbackRegistry;
import bili.MsgEventListener;
import bili.ResourcesHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;

import java.util.ArrayList;

/**
 * 主要属性：
 * - 绑定的view
 * 主要方法：
 * - 做什么: bind数据，能刷UI
 */
public class AttachSimpleView extends SectionView<FeedItem> implements MsgEventListener, View.OnClickListener {
    @BindView(IdRes2.attach_time)
    TextView mTvTime;
    @BindView(IdRes2.attach_relation)
    TextView mTvRelation;
    @BindView(IdRes2.attach_like)
    TextView mTvLike;
    @BindView(IdRes2.attach_comment)
    TextView mTvComment;
    @BindView(IdRes2.attach_forward)
    TextView mTvForward;

    /**
     * This is the constructor's context; the forward click casts it to Activity, so it must be
     * one.
     */
    private Context context;
    private MsgCallbackRegistry messageCenter;
    private ContextWrapper contextWrapper;
    private FeedItem feedItem;

    private FeedCommentConfig commentController;
    private DialogHelper dialogHelper;

    public AttachSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(LayoutRes.v3_moment_attach_simple_layout, this, true);
        ButterKnife.bind(this);
        mTvLike.setOnClickListener(this);
        mTvComment.setOnClickListener(this);
        mTvForward.setOnClickListener(this);
    }

    private void showComment(FeedItem data) {
        mTvComment.setText(data.f_commentTotal);
    }

    private void showLikeAndForward(FeedItem data) {
        mTvLike.setText(data.f_likeTotal);
        mTvForward.setText(data.f_forwardTotal);
        // An f_isLike of 0 shows the plain like icon and any other value shows the activated one;
        // the drawable is placed to the left of the count.
        int likeDrawableRes = data.f_isLike == 0 ? DrawableRes3.v3_feeds_like : DrawableRes3.v3_feeds_like_activated;
        Drawable drawable = ResourcesHelper.getDrawable4(getContext(), likeDrawableRes);
        mTvLike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Builds commentController and dialogHelper, which updateItem and the comment click use.
     * Binding before attach throws.
     */
    @Override
    public void attach(Activity activity, MessageDispatcher presenter, ContextWrapper contextWrapper) {
        // Stores the presenter and registers this view for MSG_TEST before the other fields are
        // set.
        initMessageCenter(presenter);
        this.activity = activity;
        this.contextWrapper = contextWrapper;
        commentController = new FeedCommentConfig();
        commentController.commentActionListener = contextWrapper.commentListener;
        dialogHelper = new DialogHelper(context, commentController);
    }

    void playLikeAnimation(FeedItem data) {
        // Nothing plays if the layout has no attach_like_anim view.
        ImageView iv = (ImageView) findViewById(IdRes2.attach_like_anim);
        if (iv != null) {
            // 只有点赞的时候才执行动画
            if (data.f_isLike != 0) {
                return;
            }
            Drawable ad = iv.getDrawable();
            iv.setVisibility(View.VISIBLE);
            // Only an AnimationDrawable is started and later hidden; any other drawable is just
            // made visible.
            if (ad instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) ad;
                anim.start();
                // The hide delay is the sum of all frame durations; for example, 10 frames of 40
                // ms give 400 ms, so the view is hidden at 450 ms.
                int maxTime = 0;
                for (int i = 0; i < anim.getNumberOfFrames(); i++) {
                    maxTime += anim.getDuration(i);
                }
                // new Handler() binds to the calling thread's looper, which here is the UI thread
                // that runs onClick.
                Handler handlerGiftAnim = new Handler();
                final ImageView finalIv = iv;
                handlerGiftAnim.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finalIv.setVisibility(View.INVISIBLE);
                    }
                }, maxTime + 50);// 动画播完后再延迟50毫秒隐藏
            }
        }
    }

    protected void initMessageCenter(MessageDispatcher presenter) {
        this.presenter = presenter;
        messageCenter = new MsgCallbackRegistry(presenter);
        messageCenter.register(MsgId.MSG_TEST, this);
    }

    @Override
    public void bindData(FeedItem data) {
        // Payload type 1 refreshes both the like and forward part and the comment part.
        updateItem(data, 1);
    }

    @Override
    public void onMessage(MsgId msgId, Object param) {
        switch (msgId) {
            case MSG_TEST:
                break;
        }
    }

    @Override
    public void updateItem(FeedItem data, int payloadType) {
        this.feedItem = data;
        commentController.setTimeRange(data.f_feedId, data.f_userId);
        mTvTime.setText(data.f_timeDesc);
        mTvRelation.setText(data.f_relDesc);
        // Time and relation always refresh. Type 1 redraws both counter groups, 2 redraws only
        // like and forward, 3 redraws only comments, and any other value redraws neither.
        if (payloadType == 1 || payloadType == 2) {
            showLikeAndForward(data);
        }
        if (payloadType == 1 || payloadType == 3) {
            showComment(data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.attach_like) {
            // The like tap reports the item to the adapter listener, then plays the animation only
            // if the item still reads as not liked.
            contextWrapper.adapterListener.onFeedClick(feedItem);
            playLikeAnimation(feedItem);
        } else if (id == IdRes2.attach_comment) {
            // A comment tap opens an input dialog for this feed id through the helper built in
            // attach.
            dialogHelper.showCommentInput(feedItem.f_feedId);
        } else if (id == IdRes2.attach_forward) {
            CircleLabel circleInfo = null;
            // A circle label is parsed only when f_feedCircles is empty and f_feedCleIds is not,
            // and the first parsed label is used.
            if (TextUtils.isEmpty(feedItem.f_feedCircles) && !TextUtils.isEmpty(feedItem.f_feedCleIds)) {
                ArrayList<CircleLabel> circleInfos = CircleLabel.parseFeedCleIds(feedItem);
                if (circleInfos != null && circleInfos.size() > 0) {
                    circleInfo = circleInfos.get(0);
                }
            }
            // If the item itself gave no label, the forwarded feed is tried under the same rule;
            // otherwise circleInfo stays null.
            if (circleInfo == null && feedItem.forwardFeed != null && TextUtils.isEmpty(feedItem.forwardFeed.f_feedCircles) && !TextUtils.isEmpty(feedItem.forwardFeed.f_feedCleIds)) {
                ArrayList<CircleLabel> circleInfos = CircleLabel.parseFeedCleIds(feedItem.forwardFeed);
                if (circleInfos != null && circleInfos.size() > 0) {
                    circleInfo = circleInfos.get(0);
                }
            }
            Activity activity = (Activity) context;
            // Icon, name and text come from FeedItemUtils, and f_feedCircles is passed along with
            // the chosen label.
            SubmitMomentActivity.startForward(activity, FeedItemUtils.getIcon(feedItem), FeedItemUtils.getName(feedItem), FeedItemUtils.getText(feedItem), feedItem.f_feedId, feedItem.f_feedCircles, circleInfo, 0);
        }
    }

}
