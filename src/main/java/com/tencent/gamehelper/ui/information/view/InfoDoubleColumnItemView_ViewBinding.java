/*
 * A ButterKnife binder for InfoDoubleColumnItemView. The constructor looks up the view for each
 * @BindView field by id inside source and assigns it cast to that field's type. unbind nulls every
 * field again so the views can be released. The one-argument constructor searches the target view
 * itself. A binder can be cleared only once: after unbind the target is null, and a second call
 * throws.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds;

import butterknife.Unbinder;

public class InfoDoubleColumnItemView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target is what marks the bindings as already cleared.
     */
    private InfoDoubleColumnItemView target;

    @UiThread
    public InfoDoubleColumnItemView_ViewBinding(InfoDoubleColumnItemView target) {
        this(target, target);
    }

    @UiThread
    public InfoDoubleColumnItemView_ViewBinding(InfoDoubleColumnItemView target, View source) {
        this.target = target;

        // Each lookup passes the id, a string naming the field and the expected class. llLeft and
        // llRight use findRequiredView without a cast because their fields are typed as plain
        // View.
        target.ivLeft = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.ivLeft, "field 'ivLeft'", ImageView.class);
        target.tvLeftTitle = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.tvLeftTitle, "field 'tvLeftTitle'", TextView.class);
        target.tvLeftVideoTime = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.tvLeftVideoTime, "field 'tvLeftVideoTime'", TextView.class);
        target.tvLeftLike = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.tvLeftLike, "field 'tvLeftLike'", TextView.class);
        target.tvLeftComment = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.tvLeftComment, "field 'tvLeftComment'",
                                           TextView.class);
        target.llLeft = ViewBindingUtils.findRequiredView(source, ViewIds.llLeft, "field 'llLeft'");
        target.leftDescView = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.leftDescView, "field 'leftDescView'",
                                            ViewGroup.class);
        target.ivLeftVideoLogo = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.ivLeftVideoLogo, "field 'ivLeftVideoLogo'",
                                               ImageView.class);
        target.ivRight = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.ivRight, "field 'ivRight'", ImageView.class);
        target.tvRightTitle = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.tvRightTitle, "field 'tvRightTitle'",
                                            TextView.class);
        target.tvRightVideoTime = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.tvRightVideoTime, "field 'tvRightVideoTime'", TextView.class);
        target.tvRightLike = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.tvRightLike, "field 'tvRightLike'",
                                           TextView.class);
        target.tvRightComment = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.tvRightComment, "field 'tvRightComment'", TextView.class);
        target.llRight = ViewBindingUtils.findRequiredView(source, ViewIds.llRight, "field 'llRight'");
        target.rightDescView = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.rightDescView, "field 'rightDescView'", ViewGroup.class);
        target.ivRightVideoLogo = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.ivRightVideoLogo, "field 'ivRightVideoLogo'",
                                                ImageView.class);
    }

    /**
     * target is cleared before the fields, and a repeated call finds null and throws
     * IllegalStateException instead of touching the view again.
     */
    @Override
    public void unbind() {
        InfoDoubleColumnItemView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivLeft = null;
        target.tvLeftTitle = null;
        target.tvLeftVideoTime = null;
        target.tvLeftLike = null;
        target.tvLeftComment = null;
        target.llLeft = null;
        target.leftDescView = null;
        target.ivLeftVideoLogo = null;
        target.ivRight = null;
        target.tvRightTitle = null;
        target.tvRightVideoTime = null;
        target.tvRightLike = null;
        target.tvRightComment = null;
        target.llRight = null;
        target.rightDescView = null;
        target.ivRightVideoLogo = null;
    }
}
