/*
 * Wraps one of two comment title views, chosen once at construction from the current game id, and
 * forwards callbacks and comment data to whichever one was created. After either constructor,
 * exactly one of groupTitleView and titleView is non-null. Each forwarding method therefore
 * null-checks both fields instead of testing the game again.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.util.AttributeSet;

import bili.CommentParams;
import bili.GameToolsManager;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Comment;

public class CommentBaseTitleView extends CommentBaseView<Comment> {

    CommentGroupTitleView groupTitleView;
    CommentTitleView titleView;

    private void initTitleView(Context context) {
        // The first test reads GameToolsManager's game id against 1001, and the second reads
        // AccountMgr's current game id against 1002. A match on either picks the group title view.
        if (GameToolsManager.getInstance().getGameId() == 1001 || AccountMgr.getInstance().getCurrentGameId() == 1002) {
            CommentGroupTitleView commentGroupTitleView = new CommentGroupTitleView(context);
            this.groupTitleView = commentGroupTitleView;
            addView(commentGroupTitleView);
            return;
        }
        CommentTitleView commentTitleView = new CommentTitleView(context);
        this.titleView = commentTitleView;
        addView(commentTitleView);
    }

    void setCallback(CommentParams commentParams) {
        CommentGroupTitleView commentGroupTitleView = this.groupTitleView;
        if (commentGroupTitleView != null) {
            commentGroupTitleView.setCallback(commentParams);
        }
        CommentTitleView commentTitleView = this.titleView;
        if (commentTitleView != null) {
            // The plain title view takes the same parameters through setConfig rather than
            // setCallback.
            commentTitleView.setConfig(commentParams);
        }
    }

    public void bindComment(Comment comment) {
        CommentGroupTitleView commentGroupTitleView = this.groupTitleView;
        if (commentGroupTitleView != null) {
            commentGroupTitleView.bindComment(comment);
        }
        CommentTitleView commentTitleView = this.titleView;
        if (commentTitleView != null) {
            commentTitleView.bindComment(comment);
        }
    }

    public CommentBaseTitleView(Context context) {
        super(context);
        initTitleView(context);
    }

    public CommentBaseTitleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initTitleView(context);
    }
}
