/*
 * Assigns MemberList's avatar_list and online_text fields from views found by ID, and nulls them
 * on unbind. The single-argument form searches within the MemberList view itself. A second unbind
 * throws, because target is already null.
 */
package com.tencent.gamehelper.ui.circle;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

import com.tencent.gamehelper.ui.circle.view.AvatarGroupView;

public class MemberList_ViewBinding implements Unbinder {
    private MemberList target;

    @UiThread
    public MemberList_ViewBinding(MemberList target) {
        // MemberList is itself a view, so it serves as its own search root.
        this(target, target);
    }

    @UiThread
    public MemberList_ViewBinding(MemberList target, View source) {
        this.target = target;

        target.avatar_list = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.avatar_list, "field 'avatar_list'", AvatarGroupView.class);
        target.online_text = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.online_text, "field 'online_text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberList target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a repeated unbind hit the check above and throw.
        this.target = null;

        target.avatar_list = null;
        target.online_text = null;
    }
}
