/*
 * Assigns CircleLocationActivity's four view fields from views found by ID and clears them on
 * unbind. The single-argument constructor searches the activity's whole window. Unbind may run
 * only once, because it nulls target before clearing the fields.
 */
package com.tencent.gamehelper.ui.circle;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

public class CircleLocationActivity_ViewBinding implements Unbinder {
    private CircleLocationActivity target;

    @UiThread
    public CircleLocationActivity_ViewBinding(CircleLocationActivity target) {
        // Uses the window's decor view as the search root, so it can be called only once the
        // content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CircleLocationActivity_ViewBinding(CircleLocationActivity target, View source) {
        this.target = target;

        target.mInput = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.input, "field 'mInput'", EditText.class);
        target.mListView = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.list_view, "field 'mListView'", ListView.class);
        // mContentLayout is bound as a plain View, so no type is passed here, unlike the other
        // three fields.
        target.mContentLayout = ViewBindingUtils.findRequiredView(source, ViewIds3.content_layout, "field 'mContentLayout'");
        target.mTipsLayout = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.tips_layout, "field 'mTipsLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CircleLocationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before the fields, so a second unbind hits the null check above and
        // throws.
        this.target = null;

        target.mInput = null;
        target.mListView = null;
        target.mContentLayout = null;
        target.mTipsLayout = null;
    }
}
