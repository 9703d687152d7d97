/*
 * Shows a preview of a feed's comments in a single text view. attach must come before binding: it
 * builds the comment config, with a mode chosen from the UI type and the context's comment
 * listener, then the dialog helper, item factory and formatter that depend on it. updateItem hides
 * the whole section when there are no comments, sets the config's time range from the feed and
 * user ids, and formats the text again only for refresh types 1 and 3; bindData uses type 1.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bili.FeedCommentConfig;
import bili.CommentItemFactory;
import bili.CommentTextFormatter;
import bili.LayoutRes;
import bili.LinkMovementHelper;
import bili.MessageDispatcher;
import bili.MsgCallbackRegistry;
import bili.MsgEventListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.section.SectionView;
import bili.IdRes2;

public class CommentSimpleView extends SectionView<FeedItem> implements MsgEventListener, View.OnClickListener {

    private MsgCallbackRegistry msgCenter;
    private MessageDispatcher presenter_;

    protected FeedCommentConfig commentConfig;

    @BindView(IdRes2.tv_comment)
    TextView mTvComment;

    private FeedItem feedItem;
    private Context context;
    private CommentItemFactory commentPresenter;
    private CommentTextFormatter commentFormatter;
    private DialogHelper dialogHelper;
    private ContextWrapper momentContext;

    public CommentSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.view_comment_simple, this, true);
        ButterKnife.bind(this);
        this.context = context;
    }

    @Override
    public void attach(Activity activity, MessageDispatcher presenter, ContextWrapper momentContext) {
        initMessageCenter(presenter);
        this.activity = activity;
        this.momentContext = momentContext;
        // UI type 0 selects mode 1; any other UI type selects mode 2.
        commentConfig = new FeedCommentConfig();
        if (this.momentContext.momentUIType == 0) {
            commentConfig.setMode(1);
        }else {
            commentConfig.setMode(2);
        }
        commentConfig.commentActionListener = momentContext.commentListener;

        // Built in dependency order: the helper takes the config, the factory takes the helper,
        // and the formatter takes the factory.
        dialogHelper = new DialogHelper(context, commentConfig);
        commentPresenter = new CommentItemFactory(context, commentConfig, dialogHelper);
        commentFormatter = new CommentTextFormatter(context, commentPresenter);
    }

    protected void initMessageCenter(MessageDispatcher presenter) {
        presenter_ = presenter;
        msgCenter = new MsgCallbackRegistry(presenter_);
        msgCenter.register(MsgId.MSG_TEST, this);
    }

    public void showComments(FeedItem item) {
        // no comment preview for source type 3
        if (momentContext.sourceType != 3) {
            if (item.commentItems.size() > 0) {
                SpannableStringBuilder builder = commentFormatter.formatComments(item.commentItems, true, true);
                mTvComment.setText(builder);
                mTvComment.setMovementMethod(LinkMovementHelper.getInstance());
            } else {
                mTvComment.setText("");
            }
        }
    }

    @Override
    public void bindData(FeedItem feedItem) {
        updateItem(feedItem, 1);
    }

    @Override
    public void updateItem(FeedItem feedItem, int refreshType) {
        this.feedItem = feedItem;
        // An empty list hides the section and clears its text here, before showComments may run.
        if (feedItem.commentItems.size() == 0) {
            setVisibility(GONE);
            mTvComment.setText("");
        } else {
            setVisibility(VISIBLE);
        }
        commentConfig.setTimeRange(feedItem.f_feedId, feedItem.f_userId);
        if (refreshType == 1 ||
                refreshType == 3) {
            showComments(feedItem);
        }
    }

    @Override
    public void onMessage(MsgId msgId, Object o) {
        switch (msgId) {
            case MSG_TEST:
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }
}
