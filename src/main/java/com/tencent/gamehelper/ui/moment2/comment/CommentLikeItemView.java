/*
 * A row for the like list that holds only a comment title view. setup finds the title by id, but
 * it and bindItem act only when config.mode is 4, so in any other mode the title is neither set up
 * nor bound. setup must run before bindItem, which reads config.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import bili.FeedCommentConfig;
import bili.IdRes2;

import com.tencent.gamehelper.ui.moment.model.CommentItem;

public class CommentLikeItemView extends LinearLayout {
    private CommentBaseTitleView titleView;
    private Activity activity;
    private FeedCommentConfig config;

    public CommentLikeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Activity activity, FeedCommentConfig config) {
        this.activity = activity;
        this.config = config;
        titleView = findViewById(IdRes2.comment_title_view);
        if (this.config.mode == 4) { // 点赞列表
            titleView.setup(activity, config);
        }
    }

    public void bindItem(CommentItem item) {
        if (this.config.mode == 4) { // 点赞列表
            titleView.bindItem(item);
        }
    }
}
