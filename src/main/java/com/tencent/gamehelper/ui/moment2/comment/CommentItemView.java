/*
 * Lays out one full comment row from child views already present in its layout: title, body, reply
 * list, footer and a god-like badge. setup looks those children up by id and, depending on
 * config.mode, either sets each one up or hides it. bindItem then binds the same children that the
 * chosen mode kept. setup must run before bindItem, since bindItem reads config.mode.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bili.ColorRes;
import bili.FeedCommentConfig;
import bili.IdRes2;
import bili.ImageViewLoader;

import com.tencent.gamehelper.ui.moment.model.CommentItem;

public class CommentItemView extends LinearLayout {
    private CommentBaseTitleView titleView;
    private CommentContentView contentView;
    private CommentReplyView replyView;
    private CommentAttachView attachView;
    protected ImageView godLikeImage;
    private Activity activity;
    private FeedCommentConfig config;

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Activity activity, FeedCommentConfig config) {
        this.activity = activity;
        this.config = config;
        // Children are found by id, so this must be called after the layout with these ids has
        // been inflated.
        titleView = findViewById(IdRes2.comment_title_view);
        contentView = findViewById(IdRes2.content_view);
        replyView = findViewById(IdRes2.reply_view);
        attachView = findViewById(IdRes2.attach_view);
        godLikeImage = findViewById(IdRes2.comment_layout_god_like);

        // Modes 3 and 5 drop the reply list, mode 4 keeps only the title, and every other mode
        // sets up all four sections.
        if (this.config.mode == 3 || this.config.mode == 5) {
            titleView.setup(activity, config);
            contentView.setup(activity, config);
            replyView.setVisibility(GONE);
            attachView.setup(activity, config);
        } else if (this.config.mode == 4) { // 点赞列表
            titleView.setup(activity, config);
            contentView.setVisibility(GONE);
            replyView.setVisibility(GONE);
            attachView.setVisibility(GONE);
        }else {
            titleView.setup(activity, config);
            contentView.setup(activity, config);
            replyView.setup(activity, config);
            attachView.setup(activity, config);
        }
    }

    public void bindItem(CommentItem item) {
        if (this.config.mode == 3 || this.config.mode == 5) {
            titleView.bindItem(item);
            contentView.bindItem(item);
            attachView.bindItem(item);
        }else if(this.config.mode == 4){
            titleView.bindItem(item);
        } else {
            titleView.bindItem(item);
            contentView.bindItem(item);
            replyView.bindReplies(item);
            attachView.bindItem(item);
        }

        // Newly published comments get a fixed tint; all others use the standard background, which
        // also clears any tint a reused row carried.
        if (item.isNewPublish) {
            this.setBackgroundColor(0xFFFFFBF4);
        } else {
            this.setBackgroundResource(ColorRes.bg_color_gray_white);
        }

        // The badge shows only when godLikeComment is exactly "1" and godLikeUrl is non-empty;
        // otherwise it is hidden.
        if ("1".equals(item.godLikeComment) && !TextUtils.isEmpty(item.godLikeUrl)) {
            godLikeImage.setVisibility(VISIBLE);
            ImageViewLoader.loadInto(item.godLikeUrl, godLikeImage);
        } else {
            godLikeImage.setVisibility(GONE);
        }
    }
}
