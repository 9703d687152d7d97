/*
 * Binds the two views of a sort-list row holder by ID from the row view, and clears them again on
 * unbind.
 */
package com.tencent.gamehelper.ui.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes4;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class ContactSelectSortPopupWindow$MyAdapterHolder_ViewBinding implements Unbinder {
    private ContactSelectSortPopupWindow.MyAdapterHolder target;

    @UiThread
    public ContactSelectSortPopupWindow$MyAdapterHolder_ViewBinding(ContactSelectSortPopupWindow.MyAdapterHolder target, View source) {
        // The target is kept only so that unbind can null its fields later.
        this.target = target;
        target.textView = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.sortName, "field 'textView'", TextView.class);
        target.imageView = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.sortSelectedIcon, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        ContactSelectSortPopupWindow.MyAdapterHolder target = this.target;
        // unbind works once. A second call throws, because target was already set to null by the
        // first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;
        target.imageView = null;
    }
}
