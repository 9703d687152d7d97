/*
 * Assigns CircleManagerActivity's twenty-three view fields from views found by ID, then clears the
 * same fields on unbind. The single-argument constructor searches the activity's decor view, while
 * the two-argument form lets a caller choose any root view. Construction must finish before the
 * activity reads these fields, and unbind may run only once: it nulls target first, so a repeat
 * call throws.
 */
package com.tencent.gamehelper.ui.circle;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.CircleImageView;

public class CircleManagerActivity_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; null afterwards, which is how a repeated unbind
     * is detected.
     */
    private CircleManagerActivity target;

    @UiThread
    public CircleManagerActivity_ViewBinding(CircleManagerActivity target) {
        // Search root is the window's decor view, so the layout must already be set when this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CircleManagerActivity_ViewBinding(CircleManagerActivity target, View source) {
        // The target is stored before the lookups so unbind can later clear exactly the fields
        // assigned here.
        this.target = target;

        // mBlurBG, mBack and mMore are plain View fields, so they are looked up without a type;
        // the other fields pass the class they are declared as.
        target.mBlurBG = ViewBindingUtils.findRequiredView(source, ViewIds3.blur_bg, "field 'mBlurBG'");
        target.mBack = ViewBindingUtils.findRequiredView(source, ViewIds3.back, "field 'mBack'");
        target.mMore = ViewBindingUtils.findRequiredView(source, ViewIds3.more, "field 'mMore'");
        // The avatar is looked up as the app's CircleImageView class, not a plain ImageView.
        target.mAvatar = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.avatar, "field 'mAvatar'", CircleImageView.class);
        target.mName = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.name, "field 'mName'", TextView.class);
        target.mDescription = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.description, "field 'mDescription'", TextView.class);
        target.mEdit = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.edit, "field 'mEdit'", TextView.class);
        // The field name mCicleid is kept exactly as declared in the activity, and it is bound to
        // the circle_id view.
        target.mCicleid = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.circle_id, "field 'mCicleid'", TextView.class);
        target.mOwnerName = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.owner_name, "field 'mOwnerName'", TextView.class);
        target.mOwnerAvatar = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.owner_avatar, "field 'mOwnerAvatar'", ImageView.class);
        // mMangerFrame, mQRcodeView, mQuitView and mManagerOpView are also untyped View lookups.
        target.mMangerFrame = ViewBindingUtils.findRequiredView(source, ViewIds3.manager_frame, "field 'mMangerFrame'");
        target.mSetMemberText = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.set_member_text, "field 'mSetMemberText'", TextView.class);
        // mMemberList and mEnterFrame are bound as LinearLayout, so the layout must declare those
        // IDs as LinearLayout or a subclass.
        target.mMemberList = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.member_list, "field 'mMemberList'", LinearLayout.class);
        target.mEnterFrame = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.enter_frame, "field 'mEnterFrame'", LinearLayout.class);
        target.mEnterText = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.enter_text, "field 'mEnterText'", TextView.class);
        target.mEnterArrow = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.enter_arrow, "field 'mEnterArrow'", ImageView.class);
        // mBlock is a CheckBox and mShare is a Button; each lookup passes the class matching the
        // field's declared type.
        target.mBlock = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.block, "field 'mBlock'", CheckBox.class);
        target.mShare = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.share, "field 'mShare'", Button.class);
        target.mQRcodeView = ViewBindingUtils.findRequiredView(source, ViewIds3.qrcode_view, "field 'mQRcodeView'");
        target.mQuitView = ViewBindingUtils.findRequiredView(source, ViewIds3.quit_view, "field 'mQuitView'");
        target.mManagerOpView = ViewBindingUtils.findRequiredView(source, ViewIds3.manager_op_view, "field 'mManagerOpView'");
        target.mMembereImageview = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.member_imageview, "field 'mMembereImageview'", ImageView.class);
        target.mBarcodeImageview = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.barcode_imageview, "field 'mBarcodeImageview'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CircleManagerActivity target = this.target;
        // Guards against a repeated call, because the first call has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field bound in the constructor, one for one, so the activity holds no view
        // references after unbind.
        target.mBlurBG = null;
        target.mBack = null;
        target.mMore = null;
        target.mAvatar = null;
        target.mName = null;
        target.mDescription = null;
        target.mEdit = null;
        target.mCicleid = null;
        target.mOwnerName = null;
        target.mOwnerAvatar = null;
        target.mMangerFrame = null;
        target.mSetMemberText = null;
        target.mMemberList = null;
        target.mEnterFrame = null;
        target.mEnterText = null;
        target.mEnterArrow = null;
        target.mBlock = null;
        target.mShare = null;
        target.mQRcodeView = null;
        target.mQuitView = null;
        target.mManagerOpView = null;
        target.mMembereImageview = null;
        target.mBarcodeImageview = null;
    }
}
