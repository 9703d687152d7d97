/*
 * Connects the eight view fields of CircleRecommendUsersView to views looked up by id in a source
 * view, and clears them on unbind. Five lookups also pass the expected class, while the content,
 * bottom area and padding views are bound as plain View. The one-argument constructor uses the
 * target itself as the source. The view's click handlers, load and refreshView use these fields,
 * so binding must finish before any of them run.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class CircleRecommendUsersView_ViewBinding implements Unbinder {

    private CircleRecommendUsersView target;

    @UiThread
    public CircleRecommendUsersView_ViewBinding(CircleRecommendUsersView target) {
        this(target, target);
    }

    @UiThread
    public CircleRecommendUsersView_ViewBinding(CircleRecommendUsersView target, View source) {
        this.target = target;
        target.mTitleTv = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.title_tv,
                "field 'mTitleTv'", TextView.class);
        target.mCloseIv = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.close_iv,
                "field 'mCloseIv'", ImageView.class);
        target.mRecommendUsersArea = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.recommend_users_area,
                "field 'mRecommendUsersArea'",LinearLayout.class);
        target.mChangeUsersTv = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.change_users_tv,
                "field 'mChangeUsersTv'", TextView.class);
        target.mAllAttention = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.all_attention,
                "field 'mAllAttention'", TextView.class);
        target.mContentView = ViewBindingUtils.findRequiredView(source, IdRes2.content_view,
                "field 'mContentView'");
        target.mBottomArea = ViewBindingUtils.findRequiredView(source, IdRes2.bottom_area,
                "field 'mBottomArea'");
        target.mHeaderPading = ViewBindingUtils.findRequiredView(source, IdRes2.header_pading,
                "field 'mHeaderPading'");
    }

    public void unbind() {
        CircleRecommendUsersView target = this.target;
        // A second unbind throws, because the first call cleared the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are cleared, so this binding no longer
        // holds the view afterwards.
        this.target = null;
        target.mTitleTv = null;
        target.mCloseIv = null;
        target.mRecommendUsersArea = null;
        target.mChangeUsersTv = null;
        target.mAllAttention = null;
        target.mContentView = null;
        target.mBottomArea = null;
        target.mHeaderPading = null;
    }
}
