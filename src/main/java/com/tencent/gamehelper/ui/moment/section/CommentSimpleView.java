/*
 * Shows the likes, forwards and a comment preview under a moment, with a "more" control and a
 * triangle pointer. attach must run before any binding. It registers for dispatcher messages,
 * builds the config, dialog helper, item factory and formatter chain around the context's comment
 * listener, and sets starting visibility by sourceType. updateItem is the single data entry point.
 * It records the item, passes the feed and user ids to commentModel.setTimeRange, then refreshes
 * likes and forwards, comments, or both. Tapping "more" passes the feed's game id and feed id to
 * the comment listener.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bili.FeedCommentListener;
import bili.CommentItemFactory;
import bili.CommentTextFormatter;
import bili.FeedCommentConfig;
import bili.IdRes2;
import bili.LayoutRes;
import bili.LinkMovementHelper;
import bili.MessageDispatcher;
import bili.MiscUtils;
import bili.MsgCallbackRegistry;
import bili.MsgEventListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.common.TriangleView;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;

public class CommentSimpleView extends SectionView<FeedItem> implements MsgEventListener, View.OnClickListener {

    @BindView(IdRes2.commentSimpleComment)
    TextView mTvComment;
    @BindView(IdRes2.commentSimpleForward)
    TextView mTvForward;
    @BindView(IdRes2.commentSimpleLike)
    TextView mTvLike;
    @BindView(IdRes2.commentSimpleMore)
    TextView mTvMore;
    @BindView(IdRes2.commentSimpleMoreContainer)
    ViewGroup mVgMoreContainer;
    @BindView(IdRes2.commentSimpleContainer)
    ViewGroup mVgContainer;
    @BindView(IdRes2.commentSimpleTriangle)
    TriangleView mTriangle;

    private MsgCallbackRegistry msgRegistry;
    protected FeedCommentConfig commentModel;
    private CommentItemFactory commentPresenter;
    private CommentTextFormatter commentFormatter;
    private DialogHelper dialogHelper;
    private Context context;

    public CommentSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.commentSimpleView, this, true);
        ButterKnife.bind(this);
        this.context = context;
    }

    /**
     * With sourceType 3 the triangle is never touched. Otherwise it hides only when both the
     * comment container and the like line are gone. The forward line is not considered.
     */
    private void updateTriangle() {
        if (contextWrapper.sourceType != 3) {
            if (mVgContainer.getVisibility() == GONE && mTvLike.getVisibility() == GONE) {
                mTriangle.setVisibility(GONE);
            } else {
                mTriangle.setVisibility(VISIBLE);
            }
        }
    }

    private ContextWrapper contextWrapper;

    @Override
    public void attach(Activity activity, MessageDispatcher messageDispatcher, ContextWrapper wrapper) {
        // registerMsg runs before contextWrapper is assigned. The wrapper must be non-null,
        // because its comment listener and sourceType are read right away.
        registerMsg(messageDispatcher);
        this.activity = activity;
        this.contextWrapper = wrapper;
        mTvMore.setOnClickListener(this);
        commentModel = new FeedCommentConfig();
        commentModel.commentActionListener = contextWrapper.commentListener;
        dialogHelper = new DialogHelper(context, commentModel);
        commentPresenter = new CommentItemFactory(context, commentModel, dialogHelper);
        commentFormatter = new CommentTextFormatter(context, commentPresenter);

        // Source types 1, 2 and 5 show both likes and comments. Type 3 shows likes but hides
        // comments. Any other value keeps the layout's own visibility.
        int sourceType = contextWrapper.sourceType;
        if (sourceType == 1) {
            mTvLike.setVisibility(VISIBLE);
            mVgContainer.setVisibility(VISIBLE);
        } else if (sourceType == 2) {
            mTvLike.setVisibility(VISIBLE);
            mVgContainer.setVisibility(VISIBLE);
        } else if (sourceType == 5) {
            mTvLike.setVisibility(VISIBLE);
            mVgContainer.setVisibility(VISIBLE);
        } else if (sourceType == 3) {
            mTvLike.setVisibility(VISIBLE);
            mVgContainer.setVisibility(GONE);
        }
    }

    /**
     * Stores the dispatcher in the inherited presenter field and subscribes only to MSG_TEST,
     * which onMessage receives and ignores.
     */
    protected void registerMsg(MessageDispatcher messageDispatcher) {
        presenter = messageDispatcher;
        msgRegistry = new MsgCallbackRegistry(messageDispatcher);
        msgRegistry.register(MsgId.MSG_TEST, this);
    }

    @Override
    public void onMessage(MsgId msgId, Object o) {
        switch (msgId) {
            case MSG_TEST:
                break;
        }
    }

    /**
     * The "more" row is hidden only when f_commentTotal is an integer no larger than the loaded
     * item count. For example, "5" with 5 items hides it, "12" with 3 items shows it, and a
     * non-numeric total shows it. commentItems must be non-null.
     */
    public void updateComments(FeedItem item) {
        boolean showMore = true;
        if (MiscUtils.isInteger(item.f_commentTotal)) {
            long total = MiscUtils.parseLongOrZero(item.f_commentTotal);
            if (total <= item.commentItems.size()) {
                showMore = false;
            }
        }
        // With sourceType 3 the whole comment block is skipped, including the triangle update,
        // matching the container hidden in attach.
        if (contextWrapper.sourceType != 3) {
            if (item.commentItems.size() > 0) {
                mVgContainer.setVisibility(VISIBLE);
                SpannableStringBuilder builder = this.commentFormatter.formatComments(item.commentItems, false, true);
                mTvComment.setText(builder);
                mTvComment.setMovementMethod(LinkMovementHelper.getInstance());
                if (showMore) {
                    mVgMoreContainer.setVisibility(VISIBLE);
                } else {
                    mVgMoreContainer.setVisibility(GONE);
                }
            } else {
                mVgContainer.setVisibility(GONE);
                mTvComment.setText("");
            }
            updateTriangle();
        }
    }

    /**
     * The like and forward lines are handled independently. Each is cleared and hidden when its
     * list is empty, so a reused view keeps no stale text.
     */
    public void updateLikesAndForwards(FeedItem item) {
        if (item.likeItems.size() > 0) {
            mTvLike.setVisibility(VISIBLE);
            SpannableStringBuilder likeText = this.commentFormatter.formatUserList(item.likeItems, item.f_likeTotal, 1);
            mTvLike.setText(likeText);
            mTvLike.setMovementMethod(LinkMovementHelper.getInstance());
        } else {
            mTvLike.setText("");
            mTvLike.setVisibility(GONE);
        }

        if (item.forwardItems.size() > 0) {
            mTvForward.setVisibility(VISIBLE);
            SpannableStringBuilder forwardText = this.commentFormatter.formatUserList(item.forwardItems, item.f_forwardTotal, 2);
            mTvForward.setText(forwardText);
            mTvForward.setMovementMethod(LinkMovementHelper.getInstance());
        } else {
            mTvForward.setText("");
            mTvForward.setVisibility(GONE);
        }

        updateTriangle();
    }

    @Override
    public void bindData(FeedItem feedItem) {
        updateItem(feedItem, 1);
    }

    @Override
    public void onClick(View v) {
        // Only the "more" text is wired to this listener. It needs a bound feedItem and a non-null
        // comment listener on the context.
        int id = v.getId();
        if (id == IdRes2.commentSimpleMore) {
            FeedCommentListener listener = this.contextWrapper.commentListener;
            FeedItem item = this.feedItem;
            listener.onCommentReported(item.f_gameId, item.f_feedId);
        }
    }

    private FeedItem feedItem;

    // updateType 1 refreshes everything, 2 only likes and forwards, 3 only comments
    @Override
    public void updateItem(FeedItem item, int updateType) {
        // Any other updateType refreshes only the range and the forward rule below.
        this.feedItem = item;
        commentModel.setTimeRange(item.f_feedId, item.f_userId);
        if (updateType == 1 || updateType == 2) {
            updateLikesAndForwards(item);
        }

        if (updateType == 1 || updateType == 3) {
            updateComments(item);
        }
        int type = item.f_type;
        // Feed types 4 and 5 always hide forwards. This runs after updateLikesAndForwards, so it
        // overrides a visible forward line.
        if (type == 4 || type == 5) {
            mTvForward.setVisibility(GONE);
        }
    }

}
