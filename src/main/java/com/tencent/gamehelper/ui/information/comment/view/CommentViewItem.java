/*
 * A list row that gathers title, content and reply child views, gives each the same CommentParams
 * and binds the same Comment to all three. setConfig looks up the children and registers the row's
 * click handlers, so it must run before bindComment; otherwise the children are still null. A tap
 * starts the reply flow through config.config, unless NetworkUtil2.checkPhoneBind returns true. A
 * long press calls bindLike. A comment passed back through commentUpdateListener rebinds all three
 * children.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import bili.CommentCallback;
import bili.CommentParams;
import bili.CommentViewIds;
import bili.NetworkUtil2;

import com.tencent.gamehelper.model.Comment;

public class CommentViewItem extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    private CommentBaseTitleView titleView;
    private CommentContentView contentView;
    private CommentReplyView replyView;

    private CommentParams config;

    private Comment comment;

    public CommentViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfig(CommentParams config) {
        this.config = config;

        // The children are looked up here rather than in the constructor, so the row's layout must
        // already be inflated when setConfig runs.
        titleView = findViewById(CommentViewIds.TITLE_VIEW);
        contentView = findViewById(CommentViewIds.CONTENT_VIEW);
        replyView = findViewById(CommentViewIds.REPLY_VIEW);

        titleView.setCallback(config);
        contentView.setCallback(config);
        replyView.setConfig(config);

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void bindComment(Comment data) {
        titleView.bindComment(data);
        contentView.bindComment(data);
        replyView.bindComment(data);
        comment = data;
    }

    private CommentCallback commentUpdateListener = new CommentCallback() {
        @Override
        public void onComment(Comment data) {
            if (data != null) {
                comment = data;
                bindComment(comment);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (NetworkUtil2.checkPhoneBind(getContext())) return;

        if (config.config != null) {
            config.config.onReply(comment, commentUpdateListener);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (config.config != null) {
            config.config.bindLike(v, comment, false);
        }
        // Returning true marks the long press as handled, so no click follows it.
        return true;
    }

}
