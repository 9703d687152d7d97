/*
 * Abstract data binding for a layout with two text views, kept as public final fields so callers
 * reach them directly.
 */
package com.tencent.gamehelper.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemNetworkCheckMnaBinding extends ViewDataBinding {

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    protected ItemNetworkCheckMnaBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView firstText, TextView secondText) {
        // The superclass takes the root view and the count of observed fields before the two text
        // views are stored here.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
    }

}
