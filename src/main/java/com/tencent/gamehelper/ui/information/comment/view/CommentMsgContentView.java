/*
 * Renders the body of one comment-message row: a reply line with the sender's nickname followed by
 * their text, the article title as a summary, and a thumbnail image. Both constructors call
 * initView, which inflates the layout into this view and binds the fields, so bindMsg works right
 * after construction.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import bili.CommentParams;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.ui.information.comment.CommentMsg;
import bili.ViewIds3;

public class CommentMsgContentView extends CommentBaseView<CommentMsg> {
    @BindView(ViewIds3.iv_thumbnail)
    ImageView mIvThumbnail;
    @BindView(ViewIds3.tv_reply)
    TextView mTvReply;
    @BindView(ViewIds3.tv_summary)
    TextView mTvSummary;
    private Context context;

    public CommentMsgContentView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.context).inflate(LayoutIds.view_comment_msg_content, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Accepts parameters only so the row can set up both children the same way; nothing is stored.
     */
    public void setCallback(CommentParams commentParams) {
    }

    public void bindMsg(CommentMsg commentMsg) {
        // The nickname fills the format string, and append then adds the message text after it in
        // the same view.
        this.mTvReply.setText(this.context.getString(StringRes.comment_reply_format, commentMsg.f_nickname));
        this.mTvReply.append(commentMsg.f_content);
        this.mTvSummary.setText(commentMsg.f_title);
        ImageViewLoader.loadInto(commentMsg.f_thumbnail, this.mIvThumbnail);
    }

    public CommentMsgContentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }
}
