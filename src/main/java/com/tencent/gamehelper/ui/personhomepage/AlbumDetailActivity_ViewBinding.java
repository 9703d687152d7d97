/*
 * Connects AlbumDetailActivity's annotated view fields to views found by id, and clears them again
 * on unbind. The one-argument constructor uses the window's decor view as the root, so lookups
 * cover the whole content. Typed fields are looked up with their expected class. photoBgContainer
 * and album_title_bar are looked up as plain views. unbind nulls the stored target first, which
 * makes a second call fail.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

import com.tencent.skin.SkinImageView;
import com.tencent.skin.SkinTextView;

public class AlbumDetailActivity_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can clear the fields. It is null after unbind.
     */
    private AlbumDetailActivity target;

    @UiThread
    public AlbumDetailActivity_ViewBinding(AlbumDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AlbumDetailActivity_ViewBinding(AlbumDetailActivity target, View source) {
        this.target = target;

        // Each lookup passes a description naming the field it fills.
        target.pager = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.pager, "field 'pager'",
            ViewPager.class);
        target.detail = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.detail, "field 'detail'",
            TextView.class);
        target.time = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.time, "field 'time'",
            TextView.class);
        target.forward = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.forward, "field 'forward'",
            TextView.class);
        target.comment = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.comment, "field 'comment'",
            TextView.class);
        target.like = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.like, "field 'like'",
            TextView.class);
        target.tool_layout = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.tool_layout,
            "field 'tool_layout'", LinearLayout.class);
        target.photoBgContainer = ViewBindingUtils.findRequiredView(source, ViewIds3.photo_bg_container, "field 'photoBgContainer'");
        target.back = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.back, "field 'back'",
            SkinImageView.class);
        target.title = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.title, "field 'title'",
            SkinTextView.class);
        target.more_menu = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.more_menu, "field 'more_menu'",
            SkinImageView.class);

        target.album_title_bar = ViewBindingUtils.findRequiredView(source, ViewIds3.album_title_bar, "field 'album_title_bar'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AlbumDetailActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling drops the activity's references to its views.
        target.pager = null;
        target.detail = null;
        target.time = null;
        target.forward = null;
        target.comment = null;
        target.like = null;
        target.tool_layout = null;
        target.photoBgContainer = null;
        target.back = null;
        target.title = null;
        target.more_menu = null;

        target.album_title_bar = null;
    }
}
