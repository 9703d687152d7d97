/*
 * Binds PkgPickActivity's list view for ButterKnife.bind(this) and clears it on unbind. The
 * one-argument constructor searches the window's decor view, and findRequiredView gets the field
 * name as a description.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes4;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class PkgPickActivity_ViewBinding implements Unbinder {
    private PkgPickActivity target;

    @UiThread
    public PkgPickActivity_ViewBinding(PkgPickActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PkgPickActivity_ViewBinding(PkgPickActivity target, View source) {
        this.target = target;

        target.mListView = ViewBindingUtils.findRequiredView(source, IdRes4.listView, "field 'mListView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PkgPickActivity target = this.target;
        // unbind works once; a second call throws because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
    }
}
