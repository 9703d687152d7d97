/*
 * Shows a comment's formatted body text and decides what a tap on it does. setup builds a
 * DialogHelper, feeds it to a CommentItemFactory, and hands that to a CommentTextFormatter.
 * bindItem later uses the formatter to turn the CommentItem into styled text, so setup must run
 * first. The text reacts to taps only in modes 1, 3 and 5.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bili.CommentItemFactory;
import bili.CommentTextFormatter;
import bili.FeedCommentConfig;
import bili.IdRes2;
import bili.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;

public class CommentContentView extends CommentSectionView<CommentItem> implements View.OnClickListener {
    @BindView(IdRes2.tv_content)
    protected TextView mTvContent;

    private CommentItem currentItem;
    private DialogHelper dialogHelper;
    private CommentItemFactory actionHelper;
    private CommentTextFormatter wvHelper;

    public CommentContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.gh_comment_content_layout, this, true);
        ButterKnife.bind(this);
    }

    @Override
    public void setup(Activity activity, FeedCommentConfig config) {
        super.setup(activity, config);
        dialogHelper = new DialogHelper(activity, pageParams);
        actionHelper = new CommentItemFactory(activity, pageParams, dialogHelper);
        wvHelper = new CommentTextFormatter(this.activity, actionHelper);
        // Other modes attach no listener, so the body text ignores taps there.
        if(config.mode == 1 || config.mode == 5 || config.mode == 3) {
            mTvContent.setOnClickListener(this);
        }
    }

    public void bindItem(CommentItem item) {
        currentItem = item;
        SpannableStringBuilder builder = null;
        // Mode 5 uses the compact format; every other mode uses the full format with the flag set
        // to false.
        if (pageParams.mode == 5){
            builder = wvHelper.formatCompactComment(item);
        } else {
            builder = wvHelper.formatComment(item, false);
        }

        mTvContent.setText(builder);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == IdRes2.tv_content){
            //如果是非本人评论，点击回复
            if (pageParams.mode == 1 || pageParams.mode == 5){
                // A tap on one's own comment falls through without opening a reply box.
                if (pageParams.userInfo.userId != currentItem.user.userId){
                    dialogHelper.showReplyInput(pageParams.startTime, currentItem);
                    return;
                }
            }
            // In mode 3 the tap opens the moment the comment belongs to, using its gameId and
            // feedId together with the page's roleType.
            if(pageParams.mode == 3){
                SingleMomentActivity.start(activity, pageParams.roleType, currentItem.gameId, currentItem.feedId);
            }
        }
    }
}
