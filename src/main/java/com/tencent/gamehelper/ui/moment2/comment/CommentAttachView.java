/*
 * Renders the footer row under a comment: its time text, like count, praise icon and reply button.
 * setup must run before bindItem, since it creates the DialogHelper and reads pageParams.mode.
 * bindItem fills the row from one CommentItem and keeps it as currentItem. onClick then uses
 * currentItem to open a reply input or to pass a like to pageParams.commentHandler. In mode 3 only
 * the time is shown.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bili.ColorRes;
import bili.FeedCommentConfig;
import bili.IdRes2;
import bili.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.section.PraiseImageView;
import com.tencent.gamehelper.view.TGTToast;

public class CommentAttachView extends CommentSectionView<CommentItem> implements View.OnClickListener {
    @BindView(IdRes2.tv_time)
    protected TextView mTvTime;
    @BindView(IdRes2.tv_like)
    protected TextView mTvLike;
    @BindView(IdRes2.tv_reply)
    protected TextView mTvComment;
    @BindView(IdRes2.praise_iv)
    protected PraiseImageView mPraiseImagView;
    @BindView(IdRes2.del_view)
    protected View likeViewLayout;

    private DialogHelper dialogHelper;
    /**
     * Last item passed to bindItem; onClick reads it, so taps act on whichever row was bound most
     * recently.
     */
    private CommentItem currentItem;

    public CommentAttachView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.gh_view_comment_attach, this, true);
        ButterKnife.bind(this);
        mTvComment.setOnClickListener(this);
        likeViewLayout.setOnClickListener(this);
    }

    @Override
    public void setup(Activity activity, FeedCommentConfig config) {
        super.setup(activity, config);
        dialogHelper = new DialogHelper(activity, pageParams);
        // Mode 3 hides every interactive part once here, which is why bindItem can skip the like
        // state for that mode.
        if(this.pageParams.mode == 3){
            likeViewLayout.setVisibility(GONE);
            mTvComment.setVisibility(GONE);
            mPraiseImagView.setVisibility(GONE);
        }
    }

    public void bindItem(CommentItem item) {
        currentItem = item;
        mTvTime.setText(item.timeDesc);
        if(this.pageParams.mode == 3){
            return;
        }
        mTvLike.setText(item.likeTotal);
        mPraiseImagView.setLiked(item.isLike == 1);
        // Example: isLike 1 marks the icon liked and paints the count red; 0 or any other value
        // leaves it unliked and gray.
        if (item.isLike == 1){
            mTvLike.setTextColor(getResources().getColor(ColorRes.gh_color_red));
        }else {
            mTvLike.setTextColor(getResources().getColor(ColorRes.text_color_gray_97989));
        }
        // The reply button is hidden on each bind, so it stays hidden whatever setup did.
        mTvComment.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        // A zero startTime stops both reply and like, since each action passes startTime along.
        if(pageParams.startTime == 0)
            return;
        int id = view.getId();
        if (id == IdRes2.tv_reply) {
            FeedCommentConfig config = pageParams;
            // Replying is refused when the viewer's userId equals the comment author's; a toast is
            // shown instead.
            if (config.userInfo.userId != currentItem.user.userId) {
                dialogHelper.showReplyInput(pageParams.startTime, currentItem);
            }else {
                TGTToast.showToast("暂不支持回复自己");
            }
        } else if(id == IdRes2.del_view){
            // likeViewLayout (del_view) holds the praise icon and the like count: a tap likes the comment.
            pageParams.commentHandler.likeComment(pageParams.startTime, currentItem);
        }
    }
}
