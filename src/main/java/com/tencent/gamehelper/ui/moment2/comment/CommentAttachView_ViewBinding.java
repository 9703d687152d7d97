/*
 * Binds and releases the views that CommentAttachView declares with @BindView. It follows the
 * ButterKnife generated-binding pattern, which ButterKnife.bind(this) in the view's constructor
 * resolves by class name. The constructor looks up each view by its id and stores it in the
 * matching target field, and unbind clears them again.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.ui.moment.section.PraiseImageView;

/**
 * 评论区底部点赞回复时间区域
 */
public class CommentAttachView_ViewBinding implements Unbinder {
    private CommentAttachView target;

    @UiThread
    public CommentAttachView_ViewBinding(CommentAttachView target) {
        // The single-argument form uses the view itself as the root in which the ids are searched.
        this(target, target);
    }

    @UiThread
    public CommentAttachView_ViewBinding(CommentAttachView target, View source) {
        this.target = target;

        target.mTvTime = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_time, "field 'mTvTime'", TextView.class);
        target.mTvLike = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_like, "field 'mTvLike'", TextView.class);
        target.mTvComment = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_reply, "field 'mTvComment'", TextView.class);
        // The quoted description passed with each lookup names the target field that the view is
        // assigned to.
        target.mPraiseImagView = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.praise_iv, "field 'mPraiseImagView'", PraiseImageView.class);
        target.likeViewLayout = ViewBindingUtils.findRequiredView(source, IdRes2.del_view, "field 'likeViewLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentAttachView target = this.target;
        // A second unbind fails fast, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTime = null;
        target.mTvLike = null;
        target.mTvComment = null;
        target.mPraiseImagView = null;
        target.likeViewLayout = null;
    }
}
