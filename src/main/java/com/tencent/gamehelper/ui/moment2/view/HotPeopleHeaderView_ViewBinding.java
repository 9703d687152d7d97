/*
 * Fills and later clears the avatar array of HotPeopleHeaderView. The constructor looks up three
 * avatar views by id in a source view and assigns them as one array. unbind drops that array and
 * the target, so a binding can be cleared only once.
 */
package com.tencent.gamehelper.ui.moment2.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.makeramen.roundedimageview.RoundedImageView;

public class HotPeopleHeaderView_ViewBinding implements Unbinder {
    private HotPeopleHeaderView target;

    @UiThread
    public HotPeopleHeaderView_ViewBinding(HotPeopleHeaderView target) {
        // Uses the target as its own lookup source, since the custom view holds the layout it
        // inflated.
        this(target, target);
    }

    @UiThread
    public HotPeopleHeaderView_ViewBinding(HotPeopleHeaderView target, View source) {
        this.target = target;

        // Lookups follow the same id order as the @BindViews list, so array slots 0 to 2 match
        // avatars 1 to 3.
        target.hotPeopleAvatars = ViewBindingUtils.filterNull(new RoundedImageView[]{ViewBindingUtils.findRequiredViewAsType(source, IdRes2.hot_people_avatar_1, "field 'hotPeopleAvatars'", RoundedImageView.class), ViewBindingUtils.findRequiredViewAsType(source, IdRes2.hot_people_avatar_2, "field 'hotPeopleAvatars'", RoundedImageView.class), ViewBindingUtils.findRequiredViewAsType(source, IdRes2.hot_people_avatar_3, "field 'hotPeopleAvatars'", RoundedImageView.class)});
    }

    @Override
    @CallSuper
    public void unbind() {
        HotPeopleHeaderView target = this.target;
        // target is set to null on the first call, so any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.hotPeopleAvatars = null;
    }
}
