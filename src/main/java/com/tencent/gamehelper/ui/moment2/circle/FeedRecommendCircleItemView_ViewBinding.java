/*
 * Binds the nine view fields of FeedRecommendCircleItemView by id from a source view, and clears
 * the same nine on unbind, in the form ButterKnife's Unbinder expects.
 */
package com.tencent.gamehelper.ui.moment2.circle;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.bible.ui.widget.image.AsyncImageView;

public class FeedRecommendCircleItemView_ViewBinding implements Unbinder {
	private FeedRecommendCircleItemView target;

	@UiThread
	public FeedRecommendCircleItemView_ViewBinding(FeedRecommendCircleItemView target) {
		// The view serves as its own source, since the item view inflates its layout into itself.
		this(target, target);
	}

	@UiThread
	public FeedRecommendCircleItemView_ViewBinding(FeedRecommendCircleItemView target, View source) {
		this.target = target;

		// Each field is looked up in source by its IdRes2 id, with the field's name passed to the
		// helper alongside. The icon and text fields use the typed lookup.
		target.vCircleIcon = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.v_circle_icon, "field 'vCircleIcon'", AsyncImageView.class);
		target.vCircleName = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.v_circle_name, "field 'vCircleName'", TextView.class);
		target.vCircleMember = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.v_circle_member, "field 'vCircleMember'", TextView.class);
		target.vCircleJoin = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.v_circle_join, "field 'vCircleJoin'", TextView.class);
		target.vCircleLatestUpdateTime = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.v_circle_latest_update_time, "field 'vCircleLatestUpdateTime'", TextView.class);
		target.vCircleLatestContent = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.v_circle_latest_content, "field 'vCircleLatestContent'", TextView.class);
        // The two container fields are declared as plain View, so they use the untyped lookup.
        target.contentView = ViewBindingUtils.findRequiredView(source, IdRes2.content_view, "field 'contentView'");
        target.contentTopview = ViewBindingUtils.findRequiredView(source, IdRes2.content_topview, "field 'contentTopview'");
        target.vCircleLatestAuthorName = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.v_circle_latest_author_name, "field 'vCircleLatestAuthorName'", TextView.class);
    }

	@Override
	@CallSuper
	public void unbind() {
		FeedRecommendCircleItemView target = this.target;
		// A second unbind throws IllegalStateException, because target is cleared on the first
		// call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the fields drops the references to the bound views while the item view itself
		// may still be held.
		target.vCircleIcon = null;
		target.vCircleName = null;
		target.vCircleMember = null;
		target.vCircleJoin = null;
		target.vCircleLatestUpdateTime = null;
		target.vCircleLatestContent = null;
        target.contentView = null;
        target.contentTopview = null;
        target.vCircleLatestAuthorName=null;
    }
}
