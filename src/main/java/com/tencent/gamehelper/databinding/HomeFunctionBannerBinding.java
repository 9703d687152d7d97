/*
 * Binding for a layout whose root is a BannerLayout, which getRoot hands back as the ViewBinding
 * contract requires.
 */
package com.tencent.gamehelper.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.BannerLayout;

public final class HomeFunctionBannerBinding implements ViewBinding {
    @NonNull
    private BannerLayout rootView;

    @Override
    @NonNull
    public BannerLayout getRoot() {
        return rootView;
    }

}
