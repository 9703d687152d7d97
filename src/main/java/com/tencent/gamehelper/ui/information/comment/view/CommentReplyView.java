/*
 * Shows a comment's sub-replies as one block of clickable styled text in a single TextView, and
 * hides the whole view when there are none. initView inflates the layout, binds mTvComment and
 * creates a CommentSpanBuilder around itemFactory, which supplies the click spans placed in the
 * built text. Call setConfig before bindComment, because each span receives listConfig as it
 * stands when the span is created. Spans that carry commentUpdateListener report an updated
 * Comment, which replaces the stored one and rebuilds the text.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import bili.CommentApi;
import bili.CommentCallback;
import bili.CommentLinkSpan;
import bili.CommentParams;
import bili.CommentSpanBuilder;
import bili.LayoutRes;
import bili.LinkMovementHelper;
import bili.NoOpClickSpan;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.model.Comment;
import bili.CommentViewIds;

public class CommentReplyView extends CommentBaseView<Comment> {

    @BindView(CommentViewIds.TV_COMMENT) TextView mTvComment;

    private Context context;

    private CommentSpanBuilder subCommentBuilder;

    private CommentParams listConfig;

    private Comment comment;

    /**
     * getAll builds its span from the parent comment field, while like and unlike use the reply
     * they are given. Only getAll and unlike attach commentUpdateListener, so only their results
     * re-render this view.
     */
    private CommentApi itemFactory = new CommentApi() {
        @Override
        public NoOpClickSpan getAll() {
            CommentLinkSpan span = new CommentLinkSpan(context, comment, listConfig, 3);
            span.setListener(commentUpdateListener);
            return span;
        }

        @Override
        public NoOpClickSpan like(Comment comment) {
            return new CommentLinkSpan(context, comment, listConfig, 1);
        }

        @Override
        public NoOpClickSpan unlike(Comment comment) {
            CommentLinkSpan span = new CommentLinkSpan(context, comment, listConfig, 2);
            span.setListener(commentUpdateListener);
            // The qualified name is needed because the parameter shadows the field; this takes the
            // parent comment's id, not the reply's.
            span.setText(CommentReplyView.this.comment.f_commentId);
            return span;
        }
    };

    /**
     * A null update is ignored and the current text stays on screen.
     */
    private CommentCallback commentUpdateListener = new CommentCallback() {
        @Override
        public void onComment(Comment data) {
            if (data != null) {
                comment = data;
                bindComment(comment);
            }
        }
    };

    public CommentReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CommentReplyView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(LayoutRes.COMMENT_REPLY, this, true);
        ButterKnife.bind(this);
        // itemFactory is a field initializer, so it already exists when the constructor body
        // reaches this call.
        subCommentBuilder = new CommentSpanBuilder(context, itemFactory);
    }

    void setConfig(CommentParams config) {
        this.listConfig = config;
    }

    /**
     * The sub-reply list is rebuilt onto the comment object itself before it is checked. A "more"
     * link is requested when the total exceeds the shown count or f_moreReply is 1. For example,
     * f_totalReplyNum 5 and showReplyNum 3 give showMore true. A null comment or an empty list
     * clears the text and uses GONE, so the view takes no space.
     */
    public void bindComment(Comment comment) {
        boolean hasSub = false;

        this.comment = comment;

        if (comment != null) {
            comment.subCommentList = Comment.getSubCommentList(comment);
            if (comment.subCommentList != null && comment.subCommentList.size() > 0) {
                boolean showMore = comment.f_totalReplyNum > comment.showReplyNum;
                showMore = showMore || comment.f_moreReply == 1;
                SpannableStringBuilder text = subCommentBuilder.buildCommentList(comment.subCommentList, showMore);
                mTvComment.setText(text);
                // The movement method lets taps reach the spans in the text.
                mTvComment.setMovementMethod(LinkMovementHelper.getInstance());
                setVisibility(VISIBLE);
                hasSub = true;
            }
        }

        if (!hasSub) {
            mTvComment.setText("");
            setVisibility(GONE);
        }
    }
}
