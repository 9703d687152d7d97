/*
 * View binding storing a LinearLayout as its layout root; getRoot returns it, and this class binds
 * no child views at all.
 */
package com.tencent.gamehelper.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCfGameCardLastBattlesLayoutItemViewBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

}
