/*
 * Binder that looks up each of InfoAuthorVideoView's seven view fields by id in a source view, and
 * sets them to null again on unbind. Every field uses a typed lookup except the user frame, which
 * is a plain View. The one-argument constructor searches the target itself.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;

public class InfoAuthorVideoView_ViewBinding implements Unbinder {
    private InfoAuthorVideoView target;

    @UiThread
    public InfoAuthorVideoView_ViewBinding(InfoAuthorVideoView target) {
        this(target, target);
    }

    @UiThread
    public InfoAuthorVideoView_ViewBinding(InfoAuthorVideoView target, View source) {
        // These assignments happen inside ButterKnife.bind, and InfoAuthorVideoView.setParams
        // reads the avatar and nickname groups right after that call returns.
        this.target = target;
        target.mAvatarViewGroup = ViewBindingUtils.findRequiredViewAsType(source, IdRes.avatarViewGroup, "field 'mAvatarViewGroup'", ComAvatarViewGroup.class);
        target.mNickNameGroup = ViewBindingUtils.findRequiredViewAsType(source, IdRes.nickNameGroup, "field 'mNickNameGroup'", ComLeftNickNameGroup.class);
        target.mTvDesc = ViewBindingUtils.findRequiredViewAsType(source, IdRes.tvDesc, "field 'mTvDesc'", TextView.class);
        target.mIvImage = ViewBindingUtils.findRequiredViewAsType(source, IdRes.ivImage, "field 'mIvImage'", ImageView.class);
        target.mTvPlayTimes = ViewBindingUtils.findRequiredViewAsType(source, IdRes.tvPlayTimes, "field 'mTvPlayTimes'", TextView.class);
        target.mTvTag = ViewBindingUtils.findRequiredViewAsType(source, IdRes.tvTag, "field 'mTvTag'", TextView.class);
        target.mUserFrame = ViewBindingUtils.findRequiredView(source, IdRes.userFrame, "field 'mUserFrame'");
    }

    @Override
    public void unbind() {
        // A second unbind returns early, because the first one set target to null.
        if (target == null) {
            return;
        }
        target.mAvatarViewGroup = null;
        target.mNickNameGroup = null;
        target.mTvDesc = null;
        target.mIvImage = null;
        target.mTvPlayTimes = null;
        target.mTvTag = null;
        target.mUserFrame = null;
        // Setting target to null last is what makes the early return above take effect on repeat
        // calls.
        target = null;
    }
}
