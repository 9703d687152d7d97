/*
 * Fills the annotated fields of a CommentTitleView with their child views by id, and clears them
 * in unbind. The single-argument constructor searches the view itself, which matches how
 * CommentTitleView binds itself right after inflating its layout. Each field is typed to the view
 * class it expects, including the custom avatar and nickname groups. After unbind the binder holds
 * no target, and calling unbind again throws.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;

public class CommentTitleView_ViewBinding implements Unbinder {
    private CommentTitleView target;

    @UiThread
    public CommentTitleView_ViewBinding(CommentTitleView target) {
        this(target, target);
    }

    @UiThread
    public CommentTitleView_ViewBinding(CommentTitleView target, View source) {
        this.target = target;

        // The avatar and nickname lookups use their own view classes, so the ids must point at
        // those custom groups.
        target.mIvAvatar = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.comment_avatar, "field 'mIvAvatar'", ComAvatarViewGroup.class);
        target.mNickNameGroup = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.comment_nickname_group, "field 'mNickNameGroup'", ComNickNameGroup.class);
        target.mTvServer = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.comment_server, "field 'mTvServer'", TextView.class);
        target.mIvMenu = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.comment_menu, "field 'mIvMenu'", ImageView.class);
        target.mTvDesc = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.comment_desc, "field 'mTvDesc'", TextView.class);
        // The medal container is a package-private field, and it is bound the same way as the
        // protected ones.
        target.medalContainer = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.medal_container, "field 'medalContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CommentTitleView target = this.target;
        // Clearing the target first marks the binder as used, so a repeated unbind fails instead
        // of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvAvatar = null;
        target.mNickNameGroup = null;
        target.mTvServer = null;
        target.mIvMenu = null;
        target.mTvDesc = null;
        target.medalContainer = null;
    }
}
