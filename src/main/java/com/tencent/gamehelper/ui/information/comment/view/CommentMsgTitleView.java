/*
 * Shows the sender header of a comment-message row and opens the sender's item when the avatar or
 * name is tapped. Layout inflation uses the constructor's context, while the jump uses
 * clickContext, which only setContext fills. setContext must therefore be called before such taps
 * are handled. bindMsg keeps the message and builds a header item from it for display, and onClick
 * builds another from it for navigation.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import bili.CommentParams;
import bili.HeaderItemFactory;
import bili.LayoutIds;
import bili.ViewIds3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.ui.information.comment.CommentMsg;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

public class CommentMsgTitleView extends CommentBaseView<CommentMsg> implements View.OnClickListener {
    private Context clickContext;
    private Context context;
    @BindView(ViewIds3.msg_common_header_view)
    CommonLeftView commonHeaderView;
    private CommentMsg msg;

    public CommentMsgTitleView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.context).inflate(LayoutIds.view_comment_msg_title, this, true);
        ButterKnife.bind(this);
    }

    public void setContext(Context context) {
        this.clickContext = context;
    }

    /**
     * Present so the row can set up both children the same way; it keeps nothing.
     */
    void setCallback(CommentParams commentParams) {
    }

    public void bindMsg(CommentMsg commentMsg) {
        this.msg = commentMsg;
        this.commonHeaderView.bindData(this.context, HeaderItemFactory.fromCommentMsg(commentMsg));
        // The extra title area is hidden on every bind.
        findViewById(ViewIds3.msg_title_extra).setVisibility(View.GONE);
        TextUtils.isEmpty(commentMsg.f_roleName);
        TextUtils.isEmpty(commentMsg.f_areaName);
        TextUtils.isEmpty(commentMsg.f_serverName);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds3.msg_header_avatar || id == ViewIds3.msg_header_name) {
            // A fresh header item is built from the held message at tap time.
            ComAvatarViewGroup.jumpToItem(this.clickContext, HeaderItemFactory.fromCommentMsg(this.msg));
        }
    }

    public CommentMsgTitleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }
}
