/*
 * Binding whose layout root is an ImageView itself, so getRoot returns that image view directly to
 * callers.
 */
package com.tencent.gamehelper.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HomebannerItemBinding implements ViewBinding {
    @NonNull
    private ImageView rootView;

    @Override
    @NonNull
    public ImageView getRoot() {
        return rootView;
    }

}
