/*
 * View binding for a layout rooted in a MyGridView; getRoot returns that grid as the layout's
 * top-level view.
 */
package com.tencent.gamehelper.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.MyGridView;

public final class HomeFunctionGridviewBinding implements ViewBinding {
    @NonNull
    private MyGridView rootView;

    @Override
    @NonNull
    public MyGridView getRoot() {
        return rootView;
    }

}
