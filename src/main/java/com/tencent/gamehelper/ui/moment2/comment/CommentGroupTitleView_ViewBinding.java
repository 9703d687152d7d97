/*
 * Binds the five header views of CommentGroupTitleView. The constructor finds each view by id
 * under source and assigns it to the matching field, typed as the custom avatar, nickname and role
 * classes where the field needs them. unbind drops every reference again. This is the binding that
 * ButterKnife.bind(this) in the header's constructor resolves for this class.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComRoleDescGroup;

/**
 * 评论区头部布局
 */
public class CommentGroupTitleView_ViewBinding implements Unbinder {
    private CommentGroupTitleView target;

    @UiThread
    public CommentGroupTitleView_ViewBinding(CommentGroupTitleView target) {
        // Using the view itself as source means the ids are searched in the header's own inflated
        // layout.
        this(target, target);
    }

    @UiThread
    public CommentGroupTitleView_ViewBinding(CommentGroupTitleView target, View source) {
        this.target = target;

        target.mIvAvatar = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.iv_avatar, "field 'mIvAvatar'", ComAvatarViewGroup.class);
        target.mNickNameGroup = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.nick_name_group, "field 'mNickNameGroup'", ComNickNameGroup.class);
        target.mTvGroup = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_group, "field 'mTvGroup'", ComRoleDescGroup.class);
        target.mIvMenu = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.fun_btn, "field 'mIvMenu'", ImageView.class);
        // The description line is bound in every mode; only setup decides whether it is visible.
        target.mTvDesc = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_desc, "field 'mTvDesc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentGroupTitleView target = this.target;
        // Only the first unbind succeeds; target is nulled before the fields are cleared, so a
        // repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvAvatar = null;
        target.mNickNameGroup = null;
        target.mTvGroup = null;
        target.mIvMenu = null;
        target.mTvDesc = null;
    }
}
