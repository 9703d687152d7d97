/*
 * Wraps one of two comment header views, chosen once in the constructor from the current game id.
 * setup and bindItem are forwarded to whichever header was created.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import bili.FeedCommentConfig;
import bili.GameToolsManager;

import com.tencent.gamehelper.ui.moment.model.CommentItem;

public class CommentBaseTitleView extends CommentSectionView<CommentItem> {
    CommentTitleView titleView;
    CommentGroupTitleView groupTitleView;

    public CommentBaseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Game ids 1001 and 1002 get CommentGroupTitleView and any other id gets CommentTitleView,
        // so exactly one of the two fields is non-null.
        if (GameToolsManager.getInstance().getGameId() == 1001 || GameToolsManager.getInstance().getGameId() == 1002) {
            groupTitleView = new CommentGroupTitleView(context, attrs);
            addView(groupTitleView);
        } else {
            titleView = new CommentTitleView(context, attrs);
            addView(titleView);
        }
    }

    @Override
    public void setup(Activity activity, FeedCommentConfig config) {
        super.setup(activity, config);
        if (titleView != null) {
            titleView.setup(activity, config);
        }
        if (groupTitleView != null) {
            groupTitleView.setup(activity, config);
        }
    }

    public void bindItem(CommentItem item) {
        // The null checks route each call to the one child that exists; the plain title is bound
        // through bindComment rather than bindItem.
        if (titleView != null) {
            titleView.bindComment(item);
        }
        if (groupTitleView != null) {
            groupTitleView.bindItem(item);
        }
    }
}
