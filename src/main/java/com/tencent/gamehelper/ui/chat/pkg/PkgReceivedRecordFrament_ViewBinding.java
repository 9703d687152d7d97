/*
 * Fills PkgReceivedRecordFrament's list and no-record fields from the given root view, and nulls
 * them in unbind(), which throws IllegalStateException when called a second time.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes4;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class PkgReceivedRecordFrament_ViewBinding implements Unbinder {
    private PkgReceivedRecordFrament target;

    @UiThread
    public PkgReceivedRecordFrament_ViewBinding(PkgReceivedRecordFrament target, View source) {
        this.target = target;

        // The list is cast to ListView; the no-record view stays a plain View.
        target.mLvRecord = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.lv_record, "field 'mLvRecord'", ListView.class);
        target.mNoRecordView = ViewBindingUtils.findRequiredView(source, IdRes4.no_record_view, "field 'mNoRecordView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PkgReceivedRecordFrament target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a second unbind() fails at the check above.
        this.target = null;

        target.mLvRecord = null;
        target.mNoRecordView = null;
    }
}
