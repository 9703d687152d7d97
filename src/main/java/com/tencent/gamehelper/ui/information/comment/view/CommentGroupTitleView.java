/*
 * Draws the header of a comment, made of the author header, an optional supporter badge and a like
 * counter, and applies likes locally before telling the listener. bindComment stores the comment
 * and refreshes every part. onClick flips the like state at once, redraws through updateLikes and
 * hands the comment plus commentListener to the CommentParams listener; a non-null comment in the
 * reply rebinds the view. setCallback must run before a click is handled, since onClick reads
 * callback.listener.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bili.CommentActionListener;
import bili.CommentCallback;
import bili.CommentParams;
import bili.CommentViewIds;
import bili.CommonHeaderMapper;
import bili.DrawableIds;
import bili.LayoutRes;
import bili.StatsReporter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

public class CommentGroupTitleView extends CommentBaseView<Comment> implements View.OnClickListener {
    private CommentParams callback;
    private Comment comment;
    /**
     * Replaces the held comment with the one the listener returns and redraws from it. A null
     * reply leaves the locally changed state on screen.
     */
    private CommentCallback commentListener = new CommentCallback() {
        @Override
        public void onComment(Comment comment) {
            if (comment != null) {
                CommentGroupTitleView.this.comment = comment;
                CommentGroupTitleView.this.bindComment(comment);
            }
        }
    };
    @BindView(CommentViewIds.common_header_view)
    CommonLeftView commonHeaderView;
    private Context context;
    @BindView(CommentViewIds.tv_support)
    TextView mSupport;
    @BindView(CommentViewIds.tv_likes)
    TextView mTvLikes;

    public CommentGroupTitleView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void updateLikes() {
        // The count becomes text by string concatenation, and the icon follows f_isGood.
        this.mTvLikes.setText(this.comment.f_goodAmount + "");
        this.mTvLikes.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), this.comment.f_isGood ? DrawableIds.ic_like_selected : DrawableIds.ic_like_normal), null, null, null);
    }

    private void initView() {
        LayoutInflater.from(this.context).inflate(LayoutRes.view_comment_group_title, this, true);
        ButterKnife.bind(this);
    }

    void setCallback(CommentParams commentParams) {
        this.callback = commentParams;
    }

    public void bindComment(Comment comment) {
        this.comment = comment;
        this.commonHeaderView.bindData(this.context, CommonHeaderMapper.fromComment(comment));
        String str = comment.f_support;
        // Empty or null support text hides the badge. Otherwise the badge's background stroke and
        // text take f_supportColor.
        if (!TextUtils.isEmpty(str)) {
            this.mSupport.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = (GradientDrawable) this.mSupport.getBackground();
            if (gradientDrawable != null) {
                // The stroke is 1 pixel wide, and the changed drawable is set back on the view.
                gradientDrawable.setStroke(1, comment.f_supportColor);
                this.mSupport.setBackgroundDrawable(gradientDrawable);
            }
            this.mSupport.setTextColor(comment.f_supportColor);
            this.mSupport.setText(str);
        } else {
            this.mSupport.setVisibility(View.GONE);
        }
        // The like counter's click listener is attached again on each bind.
        this.mTvLikes.setOnClickListener(this);
        TextUtils.isEmpty(comment.f_roleName);
        TextUtils.isEmpty(comment.f_areaName);
        TextUtils.isEmpty(comment.f_serverName);
        updateLikes();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == CommentViewIds.comment_header_avatar || id == CommentViewIds.comment_header_name) {
            CommentActionListener listener = this.callback.listener;
            if (listener != null) {
                listener.onTextClick(this.comment);
            }
        } else if (id == CommentViewIds.tv_likes) {
            CommentActionListener listener = this.callback.listener;
            if (listener != null) {
                // For example, 5 likes while not liked becomes 6 and liked, and 0 likes while
                // liked would become -1, which is clamped to 0.
                boolean wasGood = this.comment.f_isGood;
                int i = wasGood ? -1 : 1;
                Comment comment = this.comment;
                comment.f_goodAmount += i;
                if (comment.f_goodAmount < 0) {
                    comment.f_goodAmount = 0;
                }
                comment.f_isGood = !wasGood;
                // The listener is called after the local change, so it receives the new count and
                // state.
                listener.onMoreClick(comment, this.commentListener);
                updateLikes();
                // The reported event id depends on the state after the toggle, one id for liking
                // and another for unliking, and callback.startTime is passed along with it.
                StatsReporter.reportEvent(this.comment.f_isGood ? "22615" : "22616", this.callback.startTime, null);
            }
        }
    }

    public CommentGroupTitleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }
}
