/*
 * Fills a CommentView's bound view fields by looking up each child by id in a source view and
 * checking its type. unbind nulls those fields again and allows only one unbind.
 */
package com.tencent.gamehelper.ui.comment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.SlideDisableListView;

public class CommentView_ViewBinding implements Unbinder {
    private CommentView target;

    @UiThread
    public CommentView_ViewBinding(CommentView target) {
        // Uses the target itself as the source, so its own children are searched.
        this(target, target);
    }

    @UiThread
    public CommentView_ViewBinding(CommentView target, View source) {
        this.target = target;

        // Each lookup passes the expected type, plus the field's name as a description.
        target.mSlideDisableListView = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.comment_list, "field 'mSlideDisableListView'", SlideDisableListView.class);
        target.mEditText = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.et_comment, "field 'mEditText'", EditText.class);
        target.mIvGoodUp = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.iv_good_up, "field 'mIvGoodUp'", ImageView.class);
        target.mShadow = ViewBindingUtils.findRequiredView(source, ViewIds3.shadow, "field 'mShadow'");
        target.mTvCommentAmount = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.tv_comment_amount, "field 'mTvCommentAmount'", TextView.class);
        target.mTvThumbUpAmount = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.tv_thumb_up_amount, "field 'mTvThumbUpAmount'", TextView.class);
        target.mBtnSubmit = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.btn_submit, "field 'mBtnSubmit'", Button.class);
        target.mCommentToggle = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.comment_toggle, "field 'mCommentToggle'", ImageButton.class);
        target.mCommentView = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.comment_view, "field 'mCommentView'", LinearLayout.class);
        target.mRootView = ViewBindingUtils.findRequiredView(source, ViewIds3.root_view, "field 'mRootView'");
        target.ivComment = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.iv_comment, "field 'ivComment'", ImageView.class);
    }

  @Override
  public void unbind() {
    CommentView target = this.target;
    // A second unbind throws, because the target reference is dropped before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Afterwards the CommentView's bound fields are null, so its methods that touch them must not
    // run.
    target.mSlideDisableListView = null;
    target.mEditText = null;
    target.mIvGoodUp = null;
    target.mShadow = null;
    target.mTvCommentAmount = null;
    target.mTvThumbUpAmount = null;
    target.mBtnSubmit = null;
    target.mCommentToggle = null;
    target.mCommentView = null;
    target.mRootView = null;
    target.ivComment = null;
  }
}
