/*
 * Looks up the child views of a CommentReplyView by id, stores each in the matching field, and
 * nulls those fields again in unbind. The one-argument constructor searches the view itself; the
 * two-argument one searches the given source view. The binder is meant to be unbound once: after
 * unbind clears the target, a second call throws.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class CommentReplyView_ViewBinding implements Unbinder {
    private CommentReplyView target;

    @UiThread
    public CommentReplyView_ViewBinding(CommentReplyView target) {
        this(target, target);
    }

    @UiThread
    public CommentReplyView_ViewBinding(CommentReplyView target, View source) {
        this.target = target;

        // Each lookup is typed to the class of the field it fills, and the quoted field name is
        // passed along with the id.
        target.mVgContainer = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.reply_container, "field 'mVgContainer'", ViewGroup.class);
        target.mTvComment = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.reply_comment, "field 'mTvComment'", TextView.class);
        target.mVgMoreContainer = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.reply_more_container, "field 'mVgMoreContainer'", ViewGroup.class);
        target.mTvMore = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.reply_more, "field 'mTvMore'", TextView.class);
        target.mTVCommentView = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.reply_comment_view, "field 'mTVCommentView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CommentReplyView target = this.target;
        // The target reference is cleared before the fields are nulled, so any later unbind call
        // fails here instead of nulling fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVgContainer = null;
        target.mTvComment = null;
        target.mVgMoreContainer = null;
        target.mTvMore = null;
        target.mTVCommentView = null;
    }
}
