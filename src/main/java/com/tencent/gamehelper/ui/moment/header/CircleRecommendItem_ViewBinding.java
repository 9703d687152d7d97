/*
 * Connects the four view fields of CircleRecommendItem to views found by id in a source view, and
 * clears them again on unbind. The one-argument constructor uses the item itself as the source.
 * unbind sets each field it assigned back to null and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;

public class CircleRecommendItem_ViewBinding implements Unbinder {

    private CircleRecommendItem target;

    @UiThread
    public CircleRecommendItem_ViewBinding(CircleRecommendItem target) {
        this(target, target);
    }

    @UiThread
    public CircleRecommendItem_ViewBinding(CircleRecommendItem target, View source) {
        this.target = target;
        target.mComAvatarView = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.com_avatar_view,
                "field 'mComAvatarView'", ComAvatarViewGroup.class);
        target.mNickNameTv = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.nick_name_tv,
                "field 'mNickNameTv'", ComLeftNickNameGroup.class);
        target.mDescTv = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.desc_tv,
                "field 'mDescTv'", TextView.class);
        target.mAddFriendTv = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.add_friend_tv,
                "field 'mAddFriendTv'", TextView.class);
    }

    public void unbind() {
        CircleRecommendItem target = this.target;
        // A null target means unbind has already run; a repeated call fails here instead of
        // passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mComAvatarView = null;
        target.mNickNameTv = null;
        target.mDescTv = null;
        target.mAddFriendTv = null;
    }
}
